/*
 * Feeds a ranking list. Each row shows an item's rank number, name and money, with a badge icon
 * for ranks 1 to 3. Calling setType(true) turns on highlighting, and then the row flagged as the
 * user's own is drawn in a separate color. The adapter keeps the list it was given, so the
 * caller's changes show once the rows are bound again.
 */
package com.veltavel.flyelephant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.flyelephant.model.CKRankModel;
import com.veltavel.flyelephantb.R;

import java.util.List;

/**
 * 我的 - 果效排行榜的适配器
 */
public class ChuangKeAdapter extends BaseAdapter {

    private List<CKRankModel.OrderItem> datas = null;// 数据源

    private Context mContext;
    /**
     * False by default, and while it is false no row is highlighted, even one whose isSelf is 1.
     */
    private boolean orderSelf = false;

    public ChuangKeAdapter(Context mContext, List<CKRankModel.OrderItem> datas) {
        super();
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Only stores the flag. Rows already on screen change only when they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setType(boolean isSelf) {
        this.orderSelf = isSelf;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the list item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ck_order_item, null);
            holder.NOText = (TextView) convertView.findViewById(R.id.ck_no);
            holder.name = (TextView) convertView.findViewById(R.id.ck_name);
            holder.money = (TextView) convertView.findViewById(R.id.ck_money);
            holder.top_icon = (ImageView) convertView.findViewById(R.id.top_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CKRankModel.OrderItem data = datas.get(position);
        holder.NOText.setText(String.valueOf(data.rankId));
        // Every branch sets the visibility because a recycled row keeps the icon state of the row
        // it showed last. Without the default branch, a rank-4 row reusing a rank-1 view would
        // still show the top-1 badge.
        switch (data.rankId) {
        case 1:
            holder.top_icon.setVisibility(View.VISIBLE);
            holder.top_icon.setBackgroundResource(R.drawable.ic_top1);
            break;
        case 2:
            holder.top_icon.setVisibility(View.VISIBLE);
            holder.top_icon.setBackgroundResource(R.drawable.ic_top2);
            break;
        case 3:
            holder.top_icon.setVisibility(View.VISIBLE);
            holder.top_icon.setBackgroundResource(R.drawable.ic_top3);
            break;

        default:
            holder.top_icon.setVisibility(View.INVISIBLE);
            break;
        }

        holder.name.setText(data.name);
        // Both color branches set all three texts, for the same recycling reason as the badge.
        if (data.isSelf == 1 && orderSelf) {
            holder.money.setTextColor(mContext.getResources().getColor(R.color.read_1));
            holder.name.setTextColor(mContext.getResources().getColor(R.color.read_1));
            holder.NOText.setTextColor(mContext.getResources().getColor(R.color.read_1));
        } else {
            holder.money.setTextColor(mContext.getResources().getColor(R.color.ck_order_tx));
            holder.name.setTextColor(mContext.getResources().getColor(R.color.ck_order_tx));
            holder.NOText.setTextColor(mContext.getResources().getColor(R.color.ck_order_tx));
        }
        // gainMoney is divided by 100 as a float and printed with two decimals. For example, 12345
        // becomes "123.45".
        float money = (float)data.gainMoney / 100;
        holder.money.setText(String.format("%.2f", money));

        return convertView;
    }

    /**
     * Caches the row's views so they are looked up only when the row is first inflated.
     */
    class ViewHolder {
        TextView NOText;
        TextView name;
        TextView money;
        ImageView top_icon;
    }
}

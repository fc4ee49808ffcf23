/*
 * Lists grade items, each with its sale, self earn and distribution earn values and a labelled
 * grade id. Tapping a row opens AddRainActivity in edit mode, prefilled with that item's values.
 * The delete button removes the item from the list the adapter shares with its caller, redraws,
 * and then asks the hosting ChuangKeSettingActivity to delete it by gId. The delete path casts the
 * adapter's context, so the context must be that activity.
 */
package com.veltavel.flyelephant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.AddRainActivity;
import com.veltavel.flyelephant.activity.ChuangKeSettingActivity;
import com.veltavel.flyelephant.model.GainGradeListModel;
import com.veltavel.flyelephantb.R;

import java.util.List;

/**
 * 创客管理
 */
public class ChuangKeSettingAdapter extends BaseAdapter {

    private Context context;

    private List<GainGradeListModel.GradeItem> items;

    public ChuangKeSettingAdapter(Context context, List<GainGradeListModel.GradeItem> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.chuangke_setting_item, null);
            viewHolder = new ViewHolder();

            viewHolder.saleTx = (TextView) convertView.findViewById(R.id.sale);
            viewHolder.selfEarnTx = (TextView) convertView.findViewById(R.id.selfearn);
            viewHolder.distributionearnTx = (TextView) convertView.findViewById(R.id.distributionearn);
            viewHolder.gradeidTx = (TextView) convertView.findViewById(R.id.gradeid);
            viewHolder.delBtn = (Button)convertView.findViewById(R.id.del_btn);
            viewHolder.contain = convertView.findViewById(R.id.contain);
            

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled, so every field and both listeners are set again from the item at this
        // position.
        GainGradeListModel.GradeItem gItem = items.get(position);

        viewHolder.saleTx.setText(gItem.sale);
        viewHolder.selfEarnTx.setText(gItem.selfEarn);
        viewHolder.distributionearnTx.setText(gItem.distributionEarn);
        // Puts the grade id after the fixed label. For example, gradeId 3 shows as "等级3". The %d
        // conversion needs an integer type.
        viewHolder.gradeidTx.setText(String.format("%s%d", "等级", gItem.gradeId));
        // Both listeners read gradeItem when they are clicked, so rebinding it here makes a
        // recycled row act on the item it now shows.
        viewHolder.setButton(context,gItem);

        return convertView;
    }

    class ViewHolder {
        TextView saleTx, selfEarnTx, distributionearnTx, gradeidTx;

        View contain;
        
        Button delBtn;

        Context context;

        /**
         * The item this row's listeners act on. It is replaced on every bind.
         */
        GainGradeListModel.GradeItem gradeItem;

        public void setButton(Context context,GainGradeListModel.GradeItem gradeItem) {
            this.gradeItem = gradeItem;
            this.context = context;

            contain.setOnClickListener(listener);
            delBtn.setOnClickListener(Dellistener);
        }

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent(context, AddRainActivity.class);

                // The extra names must match what the receiving activity reads. "isModif" set to
                // true opens it for editing rather than adding, and "Id" carries the item's gId.
                addIntent.putExtra("Id", gradeItem.gId);
                addIntent.putExtra("sale", gradeItem.sale);
                addIntent.putExtra("selfEarn", gradeItem.selfEarn);
                addIntent.putExtra("distributionEarn", gradeItem.distributionEarn);
                addIntent.putExtra("isModif", true);

                context.startActivity(addIntent);
            }
        };
        
        View.OnClickListener Dellistener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row disappears at once because the list shrinks and redraws before the
                // activity is asked to delete the item. List.remove matches by equals, and only
                // the first match is removed.
                items.remove(gradeItem);
                notifyDataSetChanged();
                ((ChuangKeSettingActivity)context).delCuankeRain(gradeItem.gId);
            }
        };
    }
}

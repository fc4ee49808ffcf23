/*
 * Shows join-approval requests as checkable rows with store, product code and name, discount,
 * margin and join time. Tapping a row flips the item's isCheck flag, redraws the list and calls
 * updateSelect on the hosting JoinApprovalActivity. The context passed in must therefore be that
 * activity, or a tap throws ClassCastException.
 */
package com.veltavel.flyelephant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.JoinApprovalActivity;
import com.veltavel.flyelephant.model.JoinApprovalModel.JoinApprovalItem;
import com.veltavel.flyelephantb.R;

import java.util.List;

public class JoinApprovalAdapter extends BaseAdapter {
	
	private List<JoinApprovalItem> datas;
	private Context context;
	private int type;
	private String zhe;

	public JoinApprovalAdapter(List<JoinApprovalItem> datas, Context context, int type) {
		this.datas = datas;
		this.context = context;
		this.type = type;
		zhe = context.getString(R.string.zhe);
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.approval_item, parent, false);
			holder.checkBox = (CheckBox) view.findViewById(R.id.item_check);
			holder.joinName = (TextView) view.findViewById(R.id.join_name);
			holder.proName = (TextView) view.findViewById(R.id.pro_name);
			holder.discount = (TextView) view.findViewById(R.id.discount_approval);
			holder.productId = (TextView) view.findViewById(R.id.product_id);
			holder.margin = (TextView) view.findViewById(R.id.join_cash);
			holder.containtView = view.findViewById(R.id.containt);
			holder.join_time = (TextView) view.findViewById(R.id.join_time);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		JoinApprovalItem item = datas.get(position);
		// The checkbox is driven from the item's flag on every bind, so a recycled row never keeps
		// another item's check state.
		holder.checkBox.setChecked(item.isCheck);
		holder.joinName.setText(item.storeName);
		holder.productId.setText(item.proCode);
		// Discount is stored in tenths: 85 becomes 8.5 followed by the zhe suffix.
		holder.discount.setText(item.discount / 10f + zhe);
		// Integer division drops the fraction, e.g. a margin of 12345 shows as "123";
		// String.valueOf keeps setText from treating the number as a resource id.
		holder.margin.setText(String.valueOf(item.margin / 100));
		holder.proName.setText(item.proName);
		holder.join_time.setText(item.joinTime);
		holder.setContent(item);
		return view;
	}
	
	class ViewHolder{
		CheckBox checkBox;
		TextView joinName, proName, discount, margin, productId, join_time;
		View containtView;
		JoinApprovalItem joinApprovalItem;
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag lives on the item, not on the view, so the selection survives row
				// recycling; notifyDataSetChanged then redraws the checkbox from it.
				joinApprovalItem.isCheck = !joinApprovalItem.isCheck;
				notifyDataSetChanged();
				((JoinApprovalActivity)context).updateSelect();
			}
		};
		public void setContent(JoinApprovalItem item){
			this.joinApprovalItem = item;
			containtView.setOnClickListener(clickListener);
		}
	}

	
	
}

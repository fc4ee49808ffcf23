package com.veltavel.flyelephant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.CommodityFilter;
import com.veltavel.flyelephantb.R;

import java.util.List;

/**
 * Category names of one filter level. It shows the caller's own list, which the caller refills
 * before notifyDataSetChanged().
 */
public class CommoditySpinnerAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommodityFilter.TypeItem> mItems;

	public CommoditySpinnerAdapter(Context context,
			List<CommodityFilter.TypeItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Also the drop-down row, which BaseAdapter takes from here. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.my_spinner_item, parent, false);
		}
		text.setText(mItems.get(position).catagory);
		return text;
	}
}

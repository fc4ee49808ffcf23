/*
 * Shows promotions as read-only rows with image, name and sale count, reusing each row's views
 * through a view holder; rows have no click handling.
 */
package com.veltavel.flyelephant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.flyelephant.model.PromotionItem;
import com.veltavel.flyelephantb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopTenAdapter extends BaseAdapter {
	
	private List<PromotionItem> promotionItems;
	private Context context;
	private DisplayImageOptions options;
	
	public TopTenAdapter(Context context, List<PromotionItem> promotionItems){
		this.context = context;
		this.promotionItems = promotionItems;
		options = new DisplayImageOptions.Builder()
        .considerExifParams(true).cacheInMemory(true).cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	}
	
	@Override
	public int getCount() {
		return promotionItems.size();
	}

	@Override
	public Object getItem(int position) {
		return promotionItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout root's own layout parameters are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.top_ten_item,null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.mastername = (TextView) convertView.findViewById(R.id.master_name);
			holder.orderCount = (TextView) convertView.findViewById(R.id.sale_count);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		PromotionItem item = promotionItems.get(position);
		// Images load asynchronously through the shared ImageLoader, cached in memory and on disk
		// and decoded as RGB_565.
		ImageLoader.getInstance().displayImage(item.listUrl, holder.img, options);
		holder.mastername.setText(item.masterName);
		// String.valueOf keeps setText from treating the count as a string resource id.
		holder.orderCount.setText(String.valueOf(item.saleCount));
		return convertView;
	}
	class ViewHolder{
		public ImageView img;
		public TextView mastername,orderCount;
	}
}

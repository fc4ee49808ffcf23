/*
 * Displays promotions as single-choice rows with image, title, slogan, coupon fee and a radio
 * button. Tapping a row clears the previous selection's flag, marks the tapped item, records it as
 * the adapter's selection, and redraws so every radio follows its item's isCheck.
 * getSelPromotionItem hands that choice to callers and returns null until a row is tapped.
 */
package com.veltavel.flyelephant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltavel.flyelephant.model.PromotionItem;
import com.veltavel.flyelephant.util.StringUtils;
import com.veltavel.flyelephantb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PushEventAdapter extends BaseAdapter {
	private Context context;
	private List<PromotionItem> mPromotionItems;
	private DisplayImageOptions options;
	private String yuanStr;
	/**
	 * Set only by row taps and starting as null, so the first tap has no earlier item to clear.
	 */
	private PromotionItem selectPromotionItem = null;
	
	public PushEventAdapter(List<PromotionItem> list, Context ctx){
		this.context = ctx;
		this.mPromotionItems = list;
		yuanStr = context.getResources().getString(R.string.yuan_text_cn);
		options = new DisplayImageOptions.Builder()
        .considerExifParams(true).cacheInMemory(true).cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	}
	public PromotionItem getSelPromotionItem() {
		
		return selectPromotionItem;
	}
	@Override
	public int getCount() {
		return mPromotionItems.size();
	}
	@Override
	public Object getItem(int position) {
		return mPromotionItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_push_event, null);
			viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.event_img);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.event_title);
			viewHolder.tv_new_price = (TextView) convertView.findViewById(R.id.new_price);
			viewHolder.tv_descript = (TextView) convertView.findViewById(R.id.tv_discript);
			viewHolder.radio = (RadioButton) convertView.findViewById(R.id.radio);
			viewHolder.container = convertView;
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PromotionItem promotionItem = mPromotionItems.get(position);
		ImageLoader.getInstance().displayImage(promotionItem.listUrl, viewHolder.iv_photo, options);
		viewHolder.tv_descript.setText(promotionItem.masterSlogans);
		viewHolder.tv_name.setText(promotionItem.masterName);
		// A nonzero fee goes through StringUtils.convertFTY; a zero fee is appended directly,
		// giving the yuan text followed by "0".
		if(promotionItem.couponFee != 0){
			viewHolder.tv_new_price.setText(
					yuanStr + StringUtils.convertFTY(promotionItem.couponFee));
		}else{
			viewHolder.tv_new_price.setText(
					yuanStr + promotionItem.couponFee);
		}
		
		// The radio follows the item's flag, so recycled rows never keep a stale check.
		viewHolder.radio.setChecked(promotionItem.isCheck);
		viewHolder.SetClickListenr(context, promotionItem);
		return convertView;
	}
	class ViewHolder{
		ImageView iv_photo;
		TextView tv_name, tv_new_price, tv_descript;
		View container;
		RadioButton radio;
		Context mContext;
		PromotionItem promotionItem;
		private View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the old item before marking the new one keeps at most one tapped item
				// checked.
				if(selectPromotionItem != null){
					selectPromotionItem.isCheck = false;
				}
				promotionItem.isCheck = true;
				selectPromotionItem = promotionItem;
				notifyDataSetChanged();
			}
		};
		/**
		 * Rebinds the holder to the current item so the shared listener selects the promotion now
		 * shown in this row.
		 */
		public void SetClickListenr(Context context, PromotionItem item){
			this.promotionItem = item;
			this.mContext = context;
			container.setOnClickListener(mOnClickListener);
		}
	}
}

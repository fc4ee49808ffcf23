/*
 * Lists orders with number, time, buyer, mobile and price. Tapping a row opens the order detail
 * screen for that order number, except in demo mode, where a toast is shown instead. The type
 * fixed at construction controls the row labels and the type handed to the detail screen.
 */
package com.veltavel.flyelephant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.OrderDeatilActivity;
import com.veltavel.flyelephant.model.order.OrderListItem;
import com.veltavel.flyelephant.util.DemoToast;
import com.veltavel.flyelephant.util.StringUtils;
import com.veltavel.flyelephantb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private List<OrderListItem> orderItems;
	private Context context;
	/**
	 * -1 makes a tap pass each order's own orderType; 2 switches the headings to coupon number and
	 * buyer phone; other values are passed through unchanged.
	 */
	private int type;
	private String yuan;
	private DisplayImageOptions options;
	private DemoToast toast;

	public OrderAdapter(Context context, List<OrderListItem> orderItems,
			int type) {
		super();
		this.context = context;
		this.orderItems = orderItems;
		this.type = type;
		toast = new DemoToast(context);

		yuan = context.getString(R.string.yuan_text_cn);

		options = new DisplayImageOptions.Builder()
				// 设置下载的图片是否缓存在内存中
				.considerExifParams(true).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return orderItems.size();
	}

	@Override
	public Object getItem(int position) {
		return orderItems.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_list_item, null);
			holder.buyer_name = (TextView) convertView.findViewById(R.id.buyer);
			holder.order_number = (TextView) convertView
					.findViewById(R.id.order_no);
			holder.order_time = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.orderPrice = (TextView) convertView
					.findViewById(R.id.order_price);
			holder.orderMobile = (TextView) convertView
					.findViewById(R.id.buy_mobile);
			holder.order_title_name = (TextView) convertView
					.findViewById(R.id.order_title_name);
			holder.containtView = convertView;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderListItem item = orderItems.get(position);
		holder.order_number.setText(item.orderNumber);
		holder.order_time.setText(item.orderTime);
		// For type 2 the buyer field shows a label instead of a name; since type never changes per
		// adapter, recycled rows always receive the same labels.
		if (type != 2) {
			holder.buyer_name.setText(item.buyerName);
		} else {
			holder.order_title_name.setText("电子券号：");
			holder.buyer_name.setText("购买人手机号：");
		}
		// Price is stored in cents and divided as a float: 1999 shows as 19.99 and 500 as 5.0,
		// after the yuan text.
		holder.orderPrice.setText(yuan + (float) item.orderPrice / 100);
		holder.orderMobile.setText(item.orderMobile);

		holder.setContent(context, item);

		return convertView;
	}

	class ViewHolder {
		public TextView buyer_name, order_number, order_time, orderPrice,
				orderMobile, order_title_name;
		public View containtView;
		public OrderListItem orderItem;
		public Context ctx;

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In demo mode no activity starts and only the prebuilt toast appears.
				if(!StringUtils.isDemo(ctx)){
					Intent in = new Intent(ctx, OrderDeatilActivity.class);
					in.putExtra("order_number", orderItem.orderNumber);
					if (type == -1) {
						in.putExtra("type", orderItem.orderType);
					} else {
						in.putExtra("type", type);
					}
					ctx.startActivity(in);
				}
				else{
					toast.show();
				}
			}
		};
		
		/**
		 * Rebinds the holder to the current order and context so the shared click listener opens
		 * the right order.
		 */
		public void setContent(Context context, OrderListItem item) {
			this.orderItem = item;
			this.ctx = context;
			containtView.setOnClickListener(clickListener);
		}
	}
}

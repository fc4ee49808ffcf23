/*
 * Displays a flat list of promotion and product items as rows of cells, mColumns cells side by
 * side, with photo, name, price range, store name and a status icon in each. getCount and
 * getItem(int, int) turn the underlying ArrayAdapter index space into row/column positions.
 * getView builds one horizontal row per list position, reuses its cell holders, and binds each
 * cell according to whether its item is a PromotionItem or a ProductItem. The flags type, viewType
 * and isSaleMarket pick the image URL and the status icon. A click on a cell opens
 * JoinDeatilActivity with the bound ids and the adapter's current flags.
 */
package com.veltavel.flyelephant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.JoinDeatilActivity;
import com.veltavel.flyelephant.model.ProductItem;
import com.veltavel.flyelephant.model.PromotionItem;
import com.veltavel.flyelephant.util.DemoToast;
import com.veltavel.flyelephant.util.StringUtils;
import com.veltavel.flyelephantb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Vector;

/**
 * Shows the items in rows of mColumns cells.
 * @param <T>
 */
public class GridAdapter<T> extends ArrayAdapter<T> {
	/**
	 * Cells per row; getCount divides by it, getItem(int, int) multiplies by it, and getView
	 * builds this many cells in each row view.
	 */
	private int mColumns = 2;
	private Context context;
	private DemoToast toast;
	private int  type;
	private boolean isSinglePage = false;
	private boolean isSaleMarket = false;
	private String yuanStr;
	/**是否切换显示方式*/
	private boolean isShow;

	/**
	 * Public and set directly by callers; when it equals 5, getView skips the status icon step for
	 * both item kinds.
	 */
	public int viewType = -1;
	
	private DisplayImageOptions defaultOptions;
	
	public GridAdapter(Context context, int type) {
		// The layout resource given to ArrayAdapter is never used for display, because getView
		// below builds its own row views.
		super(context, android.R.layout.simple_list_item_2);
		toast = new DemoToast(context);
		this.context = context;
		this.type = type;
		
		// Currency suffix appended after every formatted price.
		yuanStr = context.getResources().getString(R.string.yuan_cn);
		mColumns = 2;

		
		
		// Shared by every image load: loading_grid stands in while loading and for an empty URI,
		// results are cached in memory and on disk, and RGB_565 keeps decoded bitmaps smaller.
		defaultOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loading_grid) //
		.showImageOnLoading(R.drawable.loading_grid) //
		.considerExifParams(true)//
		.cacheInMemory(true)//
		.cacheOnDisk(true)//
		.bitmapConfig(Bitmap.Config.RGB_565)//
		.build();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSinglePage(boolean isSingle) {
		this.isSinglePage = isSingle;
	}

	public void setIsSaleMaket(boolean is) {
		this.isSaleMarket = is;
	}
	
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	@Override
	public int getCount() {
		// Number of rows, not items, rounded up so a partial last row still counts; for example 5
		// items in 2 columns give ceil(2.5) = 3 rows.
		return (int) Math.ceil((double) super.getCount() / mColumns);
	}

	/**
	 * Maps a row and column back to the flat item index and returns null past the end; with 2
	 * columns and 5 items, row 2 column 1 gives index 5, which is out of range, so the result is
	 * null.
	 */
	public T getItem(int position, int column) {
		int pos = mColumns * position + column;
		return pos >= super.getCount() ? null : super.getItem(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Vector<ViewHolder> holders;

		// A new row is a horizontal LinearLayout holding mColumns inflated cells, and their
		// ViewHolders are kept as the row's tag so recycled rows skip inflation and findViewById.
		if (convertView == null) {
			convertView = new LinearLayout(context);

			((LinearLayout) convertView).setWeightSum(mColumns);
			((LinearLayout) convertView).setGravity(Gravity.CENTER);
			
			// AbsListView parameters are required because the row is placed directly inside the
			// list view.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holders = new Vector<ViewHolder>();
			for (int i = 0; i < mColumns; i++) {
				ViewHolder holder = new ViewHolder();
				ViewGroup gridContent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_listview_home_grid_layout, parent, false);

				holder.minMaxLine = (TextView) gridContent.findViewById(R.id.min_to_max);
				holder.iv_photo = (ImageView) gridContent.findViewById(R.id.iv_photo);
				holder.tv_name = (TextView) gridContent.findViewById(R.id.tv_name);
				holder.tv_price_min = (TextView) gridContent.findViewById(R.id.price_min);
				holder.tv_price_max = (TextView) gridContent.findViewById(R.id.price_max);
				holder.store_name = (TextView) gridContent.findViewById(R.id.store_name);
				holder.status = (ImageView) gridContent.findViewById(R.id.is_paid_cash);

				holder.container = gridContent;

				((LinearLayout) convertView).addView(gridContent);

				// Each cell gets weight 1 against a weightSum of mColumns, so all cells share the
				// row width equally, with the grid gap dimension as the margin on every side.
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) gridContent.getLayoutParams();
				int margin = (int) getContext().getResources().getDimension(R.dimen.app_image_grid_gap);
				ll.setMargins(margin, margin, margin, margin);
				ll.weight = 1;
				
				gridContent.setLayoutParams(ll);
				holders.add(holder);
			}

			convertView.setTag(holders);
		}

		// Recycled rows always carry the Vector set at creation, so the unchecked cast holds.
		holders = (Vector<GridAdapter<T>.ViewHolder>) convertView.getTag();

		for (int i = 0; i < mColumns; i++) {
			ViewHolder holder = holders.get(i);
			// A recycled cell may have been hidden for an earlier, shorter row, so it is made
			// visible before binding.
			holder.container.setVisibility(View.VISIBLE);

			// The first missing item hides its cell and ends the loop, because later columns in
			// the same row have even larger indexes and are also past the end.
			if (getItem(position, i) == null) {
				holder.container.setVisibility(View.INVISIBLE);
				break;
			}

			if (getItem(position, i) instanceof PromotionItem) {
				PromotionItem promotion = (PromotionItem) getItem(position, i);

				// The master name takes priority, and the promotion name is used only when the
				// master name is null or empty.
				if (!TextUtils.isEmpty(promotion.masterName)) {
					holder.tv_name.setText(promotion.masterName);
				} else {
					holder.tv_name.setText(promotion.promotionName);
				}

				// Prices are held in hundredths, so a priceMin of 1999 is shown as "19.99"
				// followed by the currency suffix.
				holder.tv_price_min.setText(String.format("%.2f%s", (promotion.priceMin / 100.0), yuanStr));
				// Equal minimum and maximum prices show a single price; otherwise the separator
				// and the maximum are shown again, because the recycled cell may have hidden them.
				if (promotion.priceMax == promotion.priceMin) {
					holder.minMaxLine.setVisibility(View.GONE);
					holder.tv_price_max.setVisibility(View.GONE);
				} else {
					holder.minMaxLine.setVisibility(View.VISIBLE);
					holder.tv_price_max.setVisibility(View.VISIBLE);
					holder.tv_price_max.setText(String.format("%.2f%s", (promotion.priceMax / 100.0), yuanStr));
				}

				holder.store_name.setText(promotion.storeName);
				// The sale market list shows photoUrl; other lists show the promotion's listUrl.
				if (isSaleMarket) {//显示活动表中的图片
					ImageLoader.getInstance().displayImage(promotion.photoUrl, holder.iv_photo, defaultOptions);
				} else {
					ImageLoader.getInstance().displayImage(promotion.listUrl, holder.iv_photo, defaultOptions);
				}
				// Rebinds the cell's single click listener to this promotion; false marks it as
				// not a product.
				holder.SetClickListenr(promotion.promotionId, promotion.poolId, context, false, promotion.joinId);
				// For sale market lists and viewType 5, the status icon's visibility is left
				// untouched.
				if (!isSaleMarket && viewType != 5) {
					holder.status.setVisibility(View.VISIBLE);
					// For promotions, type 2 shows the join/payment icon along with the store
					// name, and any other type shows the promotion state icon without the store
					// name.
					if (type == 2) {//加入活动页面
						setJoinStatusEvent(holder.status, promotion.isPaidCash);
						holder.store_name.setVisibility(View.VISIBLE);
					} else {//我要参见页面
						setMyHavePromotion(holder.status, promotion.state);
						holder.store_name.setVisibility(View.GONE);
					}
				}
			} else if (getItem(position, i) instanceof ProductItem) {				
				ProductItem product = (ProductItem) getItem(position, i);

				holder.tv_name.setText(product.productName);

				// Same hundredths-to-price conversion as for promotions, but done in float
				// arithmetic.
				holder.tv_price_min.setText(String.format("%.2f%s", (product.priceMin / 100.0F), yuanStr));
				if (product.priceMax == product.priceMin) {
					holder.minMaxLine.setVisibility(View.GONE);
					holder.tv_price_max.setVisibility(View.GONE);
				} else {
					holder.minMaxLine.setVisibility(View.VISIBLE);
					holder.tv_price_max.setVisibility(View.VISIBLE);
					holder.tv_price_max.setText(String.format("%.2f%s", (product.priceMax / 100.0F), yuanStr));
				}

				if (isSaleMarket) {//显示活动表中的图片
					ImageLoader.getInstance().displayImage(product.photoUrl, holder.iv_photo, defaultOptions);
				} else {
					ImageLoader.getInstance().displayImage(product.productUrl, holder.iv_photo, defaultOptions);
				}
				holder.store_name.setText(product.storeName);
				holder.SetClickListenr(product.productId, product.poolId, context, true, product.joinId);
				if (!isSaleMarket && viewType != 5) {
					holder.status.setVisibility(View.VISIBLE);
					// The type test is the reverse of the promotion case: type 1 shows the stock
					// state icon, and any other type shows the join/payment icon with the store
					// name.
					if (type == 1) {//我要参见页面
						setProductStatus(holder.status, product.state);
						holder.store_name.setVisibility(View.GONE);
					} else {//加入活动页面
						setJoinStatusProduct(holder.status, product.isPaidCash);
						holder.store_name.setVisibility(View.VISIBLE);
					}
				}
				
			}
		}

		return convertView;
	}

	/**
	 * Holds one cell's views together with the data its click listener needs, so a recycled cell
	 * opens whatever item it was last bound to.
	 */
	class ViewHolder {
		TextView minMaxLine;
		TextView tv_name;
		TextView tv_price_min;
		TextView tv_price_max;
		TextView store_name;
		ImageView iv_photo;
		ImageView status;
		View container;
		Context mContext;
		int id;
		boolean mIsProduct;
		int poolId;
		int joinId;

		/**
		 * Stores the target ids on the holder and attaches the holder's single listener instance;
		 * the listener reads these fields only when a click happens.
		 */
		public void SetClickListenr(int id, int pool, Context context, boolean isProduct, int joinId) {
			this.id = id;
			this.poolId = pool;
			this.mContext = context;
			this.mIsProduct = isProduct;
			this.joinId = joinId;
			container.setOnClickListener(mOnClickListener);
		}

		private View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In demo mode the detail screen is not opened, and the toast is shown instead.
				if (!StringUtils.isDemo(mContext)) {
					Intent in = new Intent(mContext, JoinDeatilActivity.class);
					in.putExtra("id", id);
					// type, isSinglePage and isSaleMarket are read from the adapter at click time,
					// so they reflect any setter calls made after binding.
					in.putExtra("type", type);// 我要参见推荐页面
					in.putExtra("isProduct", mIsProduct);// 是否是商品
					in.putExtra("isSingle", isSinglePage);// 是否是首页单个库存商品
					in.putExtra("isSaleMarket", isSaleMarket);
					in.putExtra("poolId", poolId);
					in.putExtra("joinId", joinId);
					mContext.startActivity(in);
				} else {
					toast.show();
				}
			}
		};
	}

	/**
	 *
	 * 功能：活动状态
	 * @param v
	 * @param status
	 */
	private void setMyHavePromotion(ImageView v, int status) {
		v.setVisibility(View.VISIBLE);
		// A status that matches none of the cases leaves the icon's background as it was.
		switch (status) {
		case 40://表示参加中的取消
			v.setBackgroundResource(R.drawable.event_lece);
			break;
		case 45://已收款
			v.setBackgroundResource(R.drawable.event_fb);
			break;
		case 50://未开始
			v.setBackgroundResource(R.drawable.event_shengxiao);
			break;
		case 51://已结志
			v.setBackgroundResource(R.drawable.event_jianzhi);
			break;
		case 52://已取消
			v.setBackgroundResource(R.drawable.event_chexiao);
			break;

		}
	}

	/**
	 *
	 * 功能：获取我的进销存商品的库存状态
	 * @param v
	 * @param state
	 */
	private void setProductStatus(ImageView v, int state) {
		// Unlike the other status methods, this one does not set visibility, so it relies on
		// getView having made the icon visible; an unmatched state leaves the background
		// unchanged.
		switch(state) {
		case 0:
			v.setBackgroundResource(R.drawable.product_new);
			break;
		
		case 1:
			v.setBackgroundResource(R.drawable.product_del);
			break;
		case 2:
			v.setBackgroundResource(R.drawable.product_putaway);
			break;
		case 3:
			v.setBackgroundResource(R.drawable.product_sold_out);
			break;
		case 4:
			v.setBackgroundResource(R.drawable.prodcut_frost);
			break;
		}
	}

	/**
	 *
	 * 功能：获取我的进销存商品的库存的颜色
	 * @param state
	 * @return
	 */
	private int getProductStatusColor(int state) {
		// Red is the default, so any state outside 3 and 4 resolves to red; the resource id is
		// then turned into a color value through the context's resources.
		int colorId = R.color.activity_red;
		switch(state) {
		case 0:
			colorId = R.color.activity_red;
			break;

		case 1:
			colorId = R.color.activity_red;
			break;
		case 2:
			colorId = R.color.activity_red;
			break;
		case 3:
			colorId = R.color.tab_blue_line;
			break;
		case 4:
			colorId = R.color.main_view_bk;
			break;
		}

		return context.getResources().getColor(colorId);
	}

	/**
	 *
	 * 功能：我要参见推荐页面
	 *  活动状态
	 *	 0 申请加入报名
	 *   1 待支付
	 *	 2 参见(支付成功)
	 *	 3 错过(已过截止时间)
	 *	 4 锁定
	 *	 5 购买下架
	 * @param view
	 * @param join_state
	 */
	private void setJoinStatusEvent(ImageView view, int join_state) {
		// Makes the icon visible itself, and an unmatched state keeps the previous background.
		view.setVisibility(View.VISIBLE);
		switch(join_state) {

		case 0://申请中
			view.setBackgroundResource(R.drawable.join_shenpi);
			break;
		case 1://待支付
			view.setBackgroundResource(R.drawable.join_to_pay);
			break;
		case 2://报名
			view.setBackgroundResource(R.drawable.join_complemt);
			break;
		case 3://错过
			view.setBackgroundResource(R.drawable.join_miss);
			break;
		case 4://锁定
			view.setBackgroundResource(R.drawable.join_event_lock);
			break;
		case 5://过期
			view.setBackgroundResource(R.drawable.join_event_down);
			break;
		}
	}

	/**
	 *
	 * 功能：设置进销存商品的活动状态
	 * @param view
	 * @param join_state
	 */
	private void setJoinStatusProduct(ImageView view, int join_state) {
		// Matches setJoinStatusEvent except for states 4 and 5, which use the product variants of
		// the lock and removed icons.
		view.setVisibility(View.VISIBLE);
		switch(join_state) {
			case 0://申请中
				view.setBackgroundResource(R.drawable.join_shenpi);
				break;
			case 1://待支付
				view.setBackgroundResource(R.drawable.join_to_pay);
				break;
			case 2://报名
				view.setBackgroundResource(R.drawable.join_complemt);
				break;
			case 3://错过
				view.setBackgroundResource(R.drawable.join_miss);
				break;
			case 4://锁定
				view.setBackgroundResource(R.drawable.join_product_lock);
				break;
			case 5://过期
				view.setBackgroundResource(R.drawable.join_product_down);
				break;
		}
	}
}

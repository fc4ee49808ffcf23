/*
 * Renders comment rows. Each row shows an event's logo, title, discounted price and struck-through
 * original price, plus one user's comment with avatar, nickname and time. The isreceiver flag,
 * fixed at construction, picks between two row modes. In receiver mode the row shows a reply
 * section with the "my" avatar, text, time and nickname. Otherwise it shows a reply box whose send
 * button calls CommentListActivity.sendComment with the typed text and the row's commentID.
 * Section visibility is set only when a row is inflated. That works because every row of one
 * adapter uses the same mode.
 */
package com.veltavel.flyelephant.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.CommentListActivity;
import com.veltavel.flyelephant.model.CommentItem;
import com.veltavel.flyelephant.util.StringUtils;
import com.veltavel.flyelephant.view.RoundImageView;
import com.veltavel.flyelephantb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentItemAdapter extends BaseAdapter {

	private Context context;
	private List<CommentItem> listComment;

	private DisplayImageOptions options;

	private boolean isreceiver;

	/**
	 * The currency prefix is read once from resources and placed before both prices.
	 */
	private String yuan_cn;

	public CommentItemAdapter(Context context, List<CommentItem> comment,
			boolean isreceiver) {
		this.isreceiver = isreceiver;
		this.listComment = comment;
		this.context = context;

		yuan_cn = this.context.getResources().getString(R.string.yuan_text_cn);

		// One options object is shared by every image load. It caches images in memory and on
		// disk, applies EXIF orientation, and decodes as RGB_565, which takes two bytes per pixel.
		options = new DisplayImageOptions.Builder().considerExifParams(true)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// This has no null guard, so the list must not be null.
		return listComment.size();
	}

	@Override
	public Object getItem(int position) {
		return listComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with the parent and false gives the row the list's layout params without
			// attaching it, since the list attaches rows itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_item, parent, false);

			viewHolder.event_photo = (ImageView) convertView
					.findViewById(R.id.event_img);
			viewHolder.event_title = (TextView) convertView
					.findViewById(R.id.event_title);
			viewHolder.newPrice = (TextView) convertView
					.findViewById(R.id.new_price);
			viewHolder.oldPrice = (TextView) convertView
					.findViewById(R.id.old_price);
			viewHolder.eidtView = convertView.findViewById(R.id.my_edit);
			viewHolder.receiverVeiw = convertView
					.findViewById(R.id.receiver_layout);

			viewHolder.orderTime = (TextView) convertView
					.findViewById(R.id.order_time);

			viewHolder.userComment = (TextView) convertView
					.findViewById(R.id.user_msg);
			viewHolder.usrerCommentTime = (TextView) convertView
					.findViewById(R.id.usrsend_time);
			viewHolder.userPhoto = (RoundImageView) convertView
					.findViewById(R.id.user_photo);

			viewHolder.myuserPhoto = (RoundImageView) convertView
					.findViewById(R.id.reciver_photo);
			viewHolder.receiveTime = (TextView) convertView
					.findViewById(R.id.receiver_time);
			viewHolder.receiveMessage = (TextView) convertView
					.findViewById(R.id.receiver_msg);

			viewHolder.editBtn = (Button) convertView
					.findViewById(R.id.edit_send);
			viewHolder.sendContent = (EditText) convertView
					.findViewById(R.id.send_content);
			viewHolder.myNikeName = (TextView) convertView
					.findViewById(R.id.my_nike_name);
			viewHolder.userNikeName = (TextView) convertView
					.findViewById(R.id.user_nike_name);

			viewHolder.orderTime = (TextView) convertView
					.findViewById(R.id.order_time);

			viewHolder.myUserLine = (ImageView) convertView
					.findViewById(R.id.my_user_line);

			// This runs only for freshly inflated rows. Recycled rows keep these visibilities,
			// which still fit because isreceiver cannot change.
			if (isreceiver) {
				viewHolder.eidtView.setVisibility(View.GONE);
				viewHolder.receiverVeiw.setVisibility(View.VISIBLE);
				viewHolder.myUserLine.setVisibility(View.VISIBLE);
			} else {
				viewHolder.eidtView.setVisibility(View.VISIBLE);
				viewHolder.receiverVeiw.setVisibility(View.GONE);
				viewHolder.myUserLine.setVisibility(View.GONE);
			}
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CommentItem comment = listComment.get(position);

		// In reply-box mode the "my" views are hidden and are never filled. In receiver mode no
		// send listener is set.
		if (isreceiver) {
			ImageLoader.getInstance().displayImage(comment.myImage,
					viewHolder.myuserPhoto, options);
			viewHolder.receiveMessage.setText(comment.myComment);
			viewHolder.receiveTime.setText(comment.myCommentTime);
			viewHolder.myNikeName.setText(comment.myName);
		} else {
			viewHolder.setContent(context, comment);
		}

		ImageLoader.getInstance().displayImage(comment.logoUrl,
				viewHolder.event_photo, options);

		viewHolder.event_title.setText(comment.masterName);
		// Fees are in fen; they show as yuan with the fen after the currency prefix.
		viewHolder.newPrice.setText(yuan_cn + StringUtils.convertFTY(comment.couponFee));
		viewHolder.oldPrice.setText(yuan_cn + StringUtils.convertFTY(comment.primeFee));

		// The strike-through is added to the paint's flags, keeping the others.
		viewHolder.oldPrice.getPaint().setFlags(
				viewHolder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// The event and user parts below are filled in both modes.
		ImageLoader.getInstance().displayImage(comment.userImage,
				viewHolder.userPhoto, options);

		viewHolder.userNikeName.setText(comment.userName);
		viewHolder.userComment.setText(comment.userComment);
		viewHolder.usrerCommentTime.setText(comment.userCommentTime);
		return convertView;
	}

	class ViewHolder {
		ImageView event_photo;
		TextView event_title, newPrice, oldPrice, orderTime;
		View eidtView, receiverVeiw;

		RoundImageView userPhoto;

		TextView userComment, usrerCommentTime;

		RoundImageView myuserPhoto;

		TextView receiveTime, receiveMessage;

		Button editBtn;

		EditText sendContent;

		TextView myNikeName, userNikeName;

		ImageView myUserLine;

		View containt;

		Context context;

		CommentItem mComment;

		Context mContext;

		/**
		 * This is called on every bind, so the send button always targets the comment now in this
		 * row. A row bound to another comment starts with an empty reply box.
		 */
		public void setContent(Context ctx, CommentItem comment) {
			if (mComment != null && mComment.commentID != comment.commentID) {
				sendContent.setText("");
			}
			// The stored context is cast in the click handler, so it must be a
			// CommentListActivity.
			this.mContext = ctx;
			this.mComment = comment;
			editBtn.setOnClickListener(sendMsgOnClickListener);
		}

		View.OnClickListener sendMsgOnClickListener = new View.OnClickListener() {

			// Sends whatever the box holds, empty text included. The box keeps its text after
			// sending.
			@Override
			public void onClick(View v) {
				((CommentListActivity) mContext).sendComment(
						sendContent.getText().toString(), mComment.commentID);

			}
		};
	}

}

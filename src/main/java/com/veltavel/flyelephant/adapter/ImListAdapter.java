/*
 * Binds chat conversations to swipeable rows. Each row shows the peer's name and avatar from
 * cached user info, the latest message summarized by its type, the send time and an unread badge.
 * A mostly horizontal swipe snaps the row's scroll view shut or open to reveal a delete button.
 * Any other release opens the private chat for that row. When user info is missing, a profile
 * request runs and appends the result to the shared user list, then the list redraws. Delete
 * removes the conversation from the backing list and from the local database.
 */
package com.veltavel.flyelephant.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavel.flyelephant.FEContext;
import com.veltavel.flyelephant.activity.PrivateChatActivity;
import com.veltavel.flyelephant.common.SignalStatic;
import com.veltavel.flyelephant.model.Contact;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephantb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.data.DBHelper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIUserInfo;
import io.rong.imkit.utils.RCDateUtils;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImListAdapter extends BaseAdapter {
	private List<UIConversation> data;
	private Context context;
	/**
	 * Full screen width in pixels, given to each row's content pane so that it fills the screen
	 * and the action pane starts off-screen until the row is scrolled.
	 */
	private int width;
	private String voice_str, img_str, other_str;
	private FEHttpRequest httpRequest;
	private DisplayImageOptions options;

	/**
	 * Returns the screen width scaled by proportion and truncated to int, e.g. 1080 px at 0.5
	 * gives 540.
	 */
	public int getMetricViewWidth(Activity context, float proportion) {
		WindowManager wm = context.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		return (int) (width * proportion);
	}

	public ImListAdapter(List<UIConversation> list, Context ctx) {
		data = list;
		context = ctx;
		voice_str = context.getResources().getString(R.string.voice_chat);
		img_str = context.getResources().getString(R.string.image_chat);
		other_str = context.getResources().getString(R.string.other_chat);
		// The context is cast to Activity here, so building the adapter with a non-Activity
		// context throws ClassCastException.
		width = getMetricViewWidth((Activity) context, 1f);
		httpRequest = new FEHttpRequest();
		// RGB_565 stores 2 bytes per pixel instead of 4 and keeps no alpha, which halves the
		// bitmap memory of avatars; images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.considerExifParams(true).cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * A new touch listener is installed on every bind, and it captures the row position at bind
	 * time; startX and startY belong to each listener, so one gesture's down and up must reach the
	 * same row.
	 */
	private void setConvertView(View convertView,final ViewHolder viewHolder, final int position) {
		convertView.setOnTouchListener(new View.OnTouchListener() {
			private float startX;
			private float startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 记录手指按下屏幕时的坐标
					startX = event.getX();
					startY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					// 获取手指抬起时的坐标
					float endX = event.getX();
					float endY = event.getY();
					// 如果水平方向移动的像素比竖直方向大，认为可以滑动菜单
					float spacingX = endX - startX;
					float spacingY = endY - startY;
					// Example: down at (100,50), up at (20,55) gives spacingX -80 and spacingY 5,
					// so the gesture counts as horizontal and the row snaps; a tap with no
					// movement has equal zero spacings and falls to the else branch.
					if((Math.abs(spacingY)) < (Math.abs(spacingX))) { //水平滑动
						ViewHolder holder = (ViewHolder) v.getTag();
						int scrollX = holder.hSView.getScrollX();
						int actionW = holder.action.getWidth();
						// The snap point is half the action pane width: with a 200 px pane,
						// scrollX 120 opens fully to 200, while scrollX 60 closes to 0.
						if (scrollX < actionW / 2) {
							holder.hSView.smoothScrollTo(0, 0);
						} else {
							holder.hSView.smoothScrollTo(actionW, 0);
						}
						// Returning true consumes the release, so a swipe never also opens the
						// chat.
						return true;
					} else {
						start(position);
					}
					break;
				}
				return false;
			}
		});
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_im_session, parent,false);
			holder = new ViewHolder();
			holder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
			holder.action = convertView.findViewById(R.id.ll_action);
			holder.deleteView = (Button) convertView.findViewById(R.id.bt_delete);
			LinearLayout contentView = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.latestMessage = (TextView) convertView.findViewById(R.id.latest_msg);
			holder.latestTime = (TextView) convertView.findViewById(R.id.time);
			holder.unread_msg = (TextView) convertView.findViewById(R.id.unread_msg);
			holder.containt = convertView;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
			// The content pane is set to the screen width only when the row is first inflated;
			// recycled rows keep the width set then.
			layoutParams.width = width;
			contentView.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final UIConversation conversation = data.get(position);
		RongIMClient.UserInfo uinfo = FEContext.getInstance()
				.getUserInfoById(conversation.getTargetId());
		// The name and photo are set only when the user is already cached. Otherwise they are
		// blanked, so a recycled row shows nothing of its last conversation, and the profile is
		// fetched, added to the shared user list, and notifyDataSetChanged rebinds the list so the
		// next getView finds it.
		if(uinfo == null){
			holder.tv_name.setText("");
			ImageLoader.getInstance().displayImage(null, holder.iv_photo, options);
			// Every bind of a row whose user is still uncached sends a new request; targetId must
			// parse as an int, or Integer.valueOf throws NumberFormatException.
			httpRequest.requestGetUserInfo(context, new HttpReqFinishInterface() {
				@Override
				public void onReqFinish(Object object, FEError feError) {
					if(object != null){
						if(feError.errCode == FEError.REQUEST_SUCCRESS_CODE){
							JSONObject json = (JSONObject) object;
							try {
								// A missing "userItem" key or field throws JSONException, which is
								// only printed, so the row stays blank; null results and
								// non-success codes are ignored the same way.
								RongIMClient.UserInfo userInfo = new UIUserInfo(json.getJSONObject("userItem").getString("userId"), 
										json.getJSONObject("userItem").getString("mobile"), 
										json.getJSONObject("userItem").getString("portraitUri"));
								ArrayList<RongIMClient.UserInfo> UserInfos = FEContext.getInstance().getUserInfoList();
								UserInfos.add(userInfo);
								FEContext.getInstance().setFriends(UserInfos);
								notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}, Integer.valueOf(conversation.getTargetId()));
		}else{
			holder.tv_name.setText(uinfo.getName());
		}
		holder.latestMessage.setText(conversation.getTextMessageContent());
		String time = RCDateUtils.getConvastionListFromatDate(new Date(conversation.getSentTime()));
		holder.latestTime.setText(time);

		if(uinfo != null){
			ImageLoader.getInstance().displayImage(uinfo.getPortraitUri(), holder.iv_photo, options);
		}

		// Every branch sets the text, so the summary chosen here replaces the text content set
		// above, e.g. a voice message shows voice_str.
		RongIMClient.MessageContent msg = conversation.getLatestMessage();
		if(msg instanceof TextMessage) {
			holder.latestMessage.setText(((TextMessage) msg).getContent());
		} else if(msg instanceof VoiceMessage) {
			holder.latestMessage.setText(voice_str);
		} else if(msg instanceof ImageMessage) {
			holder.latestMessage.setText(img_str);
		} else {
			holder.latestMessage.setText(other_str);
		}

		if(conversation.getUnreadMessageCount() > 0){
			// String.valueOf is needed because setText(int) would treat the count as a string
			// resource id; a count of zero or less hides the badge.
			holder.unread_msg.setVisibility(View.VISIBLE);
			holder.unread_msg.setText(String.valueOf(conversation.getUnreadMessageCount()));
		}else{
			holder.unread_msg.setVisibility(View.GONE);
		}
		setConvertView(convertView, holder, position);
		// A recycled row may have been left swiped open, so it is reset to closed before it is
		// shown again.
		if(holder.hSView.getScrollX() != 0){
			holder.hSView.scrollTo(0, 0);
		}
		// Points the delete button at this row's current conversation, because the holder outlives
		// any one binding.
		holder.setContent(conversation, context);
		return convertView;
	}
	/**
	 * Scans SignalStatic.cts in order and returns the first contact name whose userId equals
	 * targetId parsed as an int, or "" when none matches.
	 */
	private String getContactNameById(String targetId, int position) {
		String name = "";
		int tagId = Integer.valueOf(targetId);
		Iterator<Contact> cts = SignalStatic.cts.iterator();
		while(cts.hasNext()){
			Contact contact = cts.next();
			if(tagId == contact.userId){
				name = contact.name;
				break;
			}
		}
		return name;
	}
	class ViewHolder {
		View containt;
		HorizontalScrollView hSView;
		TextView tv_name, latestMessage, latestTime, unread_msg;
		ImageView iv_photo;
		View action;
		View deleteView;
		UIConversation conversation;
		Context context;
		/**
		 * Removes by object identity from the adapter's list, then deletes the stored conversation
		 * keyed by type and target id, and finally redraws so the row vanishes.
		 */
		View.OnClickListener removeSessionListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//移除Adapter中的会话
				data.remove(conversation); 
				//移除数据库中的会话
				DBHelper.getInstance().removeConversation(
						conversation.getConversationType(),
						conversation.getTargetId());
				notifyDataSetChanged();
			}
		};
		public void setContent(UIConversation conver, Context ctx){
			this.conversation = conver;
			context = ctx;
			deleteView.setOnClickListener(removeSessionListener);
		}
	}
	/**
	 * Opens the private chat, passing targetId as an Integer extra along with the conversation
	 * title.
	 */
	public void start(int position) {
		final UIConversation conversation = data.get(position);
		Intent in = new Intent(context, PrivateChatActivity.class);
		in.putExtra("targetId", Integer.valueOf(conversation.getTargetId()));
		in.putExtra("title", conversation.getConversationTitle());
		context.startActivity(in);
	}
	/**
	 * Linear search of SignalStatic.cts for the contact whose userId equals id; returns its
	 * portrait URI, or "" when none matches.
	 */
	private String getUrl(int id) {
		String str = "";
		Iterator<Contact> it = SignalStatic.cts.iterator();
		while(it.hasNext()) {
			Contact ct = it.next();
			if(ct.userId == id) {
				str = ct.portraitUri;
				break;
			}
		}
		return str;
	}

}

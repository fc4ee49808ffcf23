/*
 * Shows the stored IM conversations and keeps them current while the screen is open. Each resume
 * reloads the list from the IM kit's database, sets a new adapter and registers a message
 * listener. For each received message, the listener plays the default notification sound when this
 * app's task is in front, then posts a reload of the list to the handler. onDestroy clears the
 * listener again.
 */
package com.veltavel.flyelephant.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.adapter.ImListAdapter;
import com.veltavel.flyelephantb.R;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.data.DBHelper;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.util.List;

public class IMSessionActivity extends BaseActivity {

	private ListView imListView;
	private ImListAdapter adapter;
	private List<UIConversation> data;
	private Handler mHandler = new Handler();
	@Override
	protected int setContentViewResId() {
		// Clears the current target id on the IM context whenever the layout id is asked for.
		RCloudContext.getInstance().setCurrentTargetId(null);
		return R.layout.im_contact;
	}

	@Override
	protected void initView() {
		imListView = (ListView) findViewById(R.id.im_list);

	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void onDestroy() {
		// The listener set in getData holds this screen; a closed screen plays and refreshes no more.
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().setReceiveMessageListener(null);
		}
		super.onDestroy();
	}

	private void getData() {
		// Called from onResume, so a fresh list, adapter and listener are set each time the screen
		// comes back.
		data = DBHelper.getInstance().getConversationList();

		adapter = new ImListAdapter(data, IMSessionActivity.this);
		imListView.setAdapter(adapter);

		if (RongIM.getInstance() == null) {
			Toast.makeText(getApplicationContext(), "网络不稳定 IM连接失败",
					Toast.LENGTH_SHORT).show();
		} else {
			RongIM.getInstance().setReceiveMessageListener(
					new RongIM.OnReceiveMessageListener() {

						@Override
						public void onReceived(RongIMClient.Message message,
								int left) {

							if (!isApplicationBroughtToBackground(IMSessionActivity.this)) 
								startAlarm();

							// The list is refreshed and the adapter notified through mHandler, on the
							// thread that created the activity, where the ListView reads the list.
							mHandler.post(new Runnable() {

								@Override
								public void run() {

									// data is cleared and refilled in place, so the adapter made
									// over it in getData shows the new conversations.
									data.clear();
									data.addAll(DBHelper.getInstance()
											.getConversationList());
									adapter.notifyDataSetChanged();

								}
							});

						}
					});
		}

	}

	/**
	 * Only the top task is checked: the result is true when its top activity is in another
	 * package, and false when it is this app's own or when no task is returned.
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	private void startAlarm() {

		Uri ringtoneUri = getSystemDefultRingtoneUri();
		// no default notification sound configured
		if (ringtoneUri == null) {
			return;
		}
		// create returns a prepared player, or null when the sound can't be opened; stop and then
		// prepare bring it back to the prepared state before start.
		MediaPlayer mMediaPlayer = MediaPlayer.create(IMSessionActivity.this,
				ringtoneUri);
		if (mMediaPlayer == null) {
			return;
		}
		Log.v("HUA", "URL:" + ringtoneUri.toString());
		mMediaPlayer.setLooping(false);
		mMediaPlayer.stop();
		// A failed prepare is only printed, and start is still called after it.
		try {
			mMediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Released once the sound has played, so each message's player is freed.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mMediaPlayer.start();

	}

	private Uri getSystemDefultRingtoneUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_NOTIFICATION);
	}

	/**
	 * Walks the whole list and returns the last conversation whose target id matches, or null when
	 * none does; targetId must not be null.
	 */
	private UIConversation getTagetConversation(String targetId) {

		UIConversation con = null;
		for (UIConversation uiConversation : data) {

			if (targetId.equals(uiConversation.getTargetId())) {
				con = uiConversation;
			}
		}

		return con;

	}
}

/*
 * Settings screen that shows the app version, opens the account and about screens, and runs an
 * update check on demand through UmengUpdateAgent. It also clears the image loader's memory and
 * disk caches off the UI thread. A single-thread pool and the isCleaning flag let only one cache
 * clear run at a time: the flag is set on the UI thread before the job is queued and cleared on
 * the UI thread after both clears finish.
 */
package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.util.Tools;
import com.veltavel.flyelephantb.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One worker thread, so queued jobs run one after another; only cleanupCache uses it.
	 */
	private ExecutorService pool = Executors.newFixedThreadPool(1);

	private CheckBox netWorkView;
	private CheckBox messageView;
	private TextView versionCode;

	/**
	 * True from the moment a clear is queued until its completion toast; read and written only on
	 * the UI thread.
	 */
	private boolean isCleaning;
	private TextView mTitleTextView;

	@Override
	protected void initView() {
		versionCode = (TextView) findViewById(R.id.tv_version_code);
		versionCode.setText(getString(R.string.version_code).concat(
				Tools.getVersionName(this)));

		netWorkView = (CheckBox) findViewById(R.id.cb_network);
		messageView = (CheckBox) findViewById(R.id.cb_message);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mTitleTextView.setText("设置");
		setListener();
	}

	protected void setListener() {

		findViewById(R.id.rl_my_business).setOnClickListener(this);
		findViewById(R.id.rl_message).setOnClickListener(this);
		findViewById(R.id.rl_cleanup_cache).setOnClickListener(this);
		findViewById(R.id.rl_suggestions).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
		findViewById(R.id.rl_my_setting).setOnClickListener(this);
		findViewById(R.id.rl_checkupdate).setOnClickListener(this);
		netWorkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});
		messageView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.rl_cleanup_cache:
			cleanupCache();
			break;
		case R.id.rl_my_setting:
			startActivity(new Intent(this, MySettingActivity.class));
			break;
		case R.id.rl_about:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.rl_checkupdate:
			// With the automatic popup off, the listener below decides what to show for each
			// status code, and the dialog appears only for status 0.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(MoreActivity.this, updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(MoreActivity.this, "没有更新", Toast.LENGTH_SHORT).show();
						break;
					case 2: // none wifi
						Toast.makeText(MoreActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
								.show();
						break;
					case 3: // time out
						Toast.makeText(MoreActivity.this, "超时", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			// Starts the check; the result comes back through the listener set just above.
			UmengUpdateAgent.update(this);
			break;
		}
	}

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_more_layout;
	}

	public void cleanupCache() {
		// Taps that arrive while a clear is still running are ignored.
		if (isCleaning) {
			return;
		}
		isCleaning = true;
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// Both clears run on the pool thread, so the disk work does not block the UI.
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				// The flag is reset and the toast shown back on the UI thread after both clears,
				// so the next tap is accepted only once the toast appears.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isCleaning = false;
						Toast.makeText(MoreActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

}

/*
 * A base screen that hides the title bar, inflates the layout id a subclass supplies, and then
 * calls initView and then initData. It also finishes itself whenever the shared exit signal fires.
 * Login state lives in one static LoginInfo shared by every screen, with the "userInfo"
 * preferences file as the fallback when that field is null. saveUserInfo fills both places and
 * excusExit clears them, then dispatches the exit signal so each open screen closes before the
 * login screen opens.
 */
package com.veltavel.flyelephant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.veltavel.flyelephant.activity.LoginActivity;
import com.veltavel.flyelephant.common.SignalStatic;
import com.veltavel.flyelephant.model.LoginInfo;
import com.veltavel.flyelephant.network.FEHttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.rong.imkit.RongIM;

import java.util.LinkedList;

import org.osflash.signals.SignalListener;

public abstract class BaseActivity extends Activity {


	public FEHttpRequest httpRequest;

	/**
	 * Static, so every screen in the process sees the same login; it is null until saveUserInfo or
	 * getUserInfo sets it, and null again after excusExit.
	 */
	static LoginInfo loginInfo = null;

	/** Finishes this screen on logout; taken off the signal when the screen is destroyed. */
	private SignalListener exitListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the hardware volume keys change the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		/* 隐藏标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The platform only accepts requestWindowFeature before content is set, so the title
		// request above has to stay ahead of this call.
		setContentView(setContentViewResId());
		httpRequest = new FEHttpRequest();
		// initView runs before initData, so data loading can fill views the subclass has already
		// looked up.
		initView();
		initData();
		// The listener is kept in a field so that onDestroy can remove this exact instance;
		// otherwise the signal would keep a finished screen alive and call finish on it again.
		SignalStatic.exitSignal.add(exitListener = new SignalListener() {

			@Override
			public void callback(Object arg) {
				BaseActivity.this.finish();
			}
		});
	}


	@Override
	protected void onDestroy() {
		SignalStatic.exitSignal.remove(exitListener);
		super.onDestroy();
	}

	protected abstract int setContentViewResId();


	protected abstract void initView();


	protected abstract void initData();

	/**
	 * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException at
	 * the caller's assignment, not here.
	 */
	protected <T extends View> T getViewById(int viewId) {
		return (T) this.findViewById(viewId);
	}

	public void displayImage(String url,ImageView imageView,DisplayImageOptions options){
	}


	/*
     *  根据网络状态  true为WiFi
     *
     */

	public static boolean isWifi(Context mContext) {
		boolean isWifi = false;
	    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	        if (activeNetInfo == null) {
	            return false;
	        }
	        // Any type other than mobile or WiFi, such as Ethernet, leaves isWifi false.
	        int netType = activeNetInfo.getType();
	        if (netType == ConnectivityManager.TYPE_MOBILE) {
	            isWifi =  false;
	        } else if (netType == ConnectivityManager.TYPE_WIFI) {
	            isWifi =  true;
	        }
	        return isWifi;
	}

	/**
	 * Uses the in-memory login first and falls back to the stored "userID"; it gives 0 when
	 * neither has a user.
	 */
	public static int getUserIdStatic(Context ctx){
		if (loginInfo != null){
			return loginInfo.userId;
		}else{
			SharedPreferences sp = ctx.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			return sp.getInt("userID", 0);
		}
	}

	public static int getStoreIdStatic(Context ctx){
		if (loginInfo != null){
			return loginInfo.storeId;
		}else{
			SharedPreferences sp = ctx.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			return sp.getInt("storeID", 0);
		}
	}

	@SuppressLint("WorldReadableFiles")
	protected int getStoreId(){
		// Unlike getStoreIdStatic, this reads only the stored value and ignores the in-memory
		// login.
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		return sp.getInt("storeID", 0);
	}

	@SuppressLint("WorldReadableFiles")
	protected int getLoginUserId(){
		if (loginInfo != null){
			return loginInfo.userId;
		}else{
			SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			return sp.getInt("userID", 0);
		}
	}

	protected String getUserName(){
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		return sp.getString("userName", "");
	}

	protected String getPassWd(){
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		return sp.getString("pw", "");
	}

	protected String getStoreName(){
		String name = null;
		if (loginInfo != null){
			name = loginInfo.storeName;
		}
		// Falls back to the stored name when the in-memory name is null or empty, so the result is
		// "" rather than null when neither has one.
		if (TextUtils.isEmpty(name)){
			SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			name = sp.getString("storeName", "");
		}
		return name;
	}

	/** Empty when no login is kept in memory, e.g. after the process was restarted. */
	public LinkedList<String> getAuthority() {
		if (loginInfo != null){
			return loginInfo.authority;
		}else{
			return new LinkedList<String>();
		}
	}

	/**
	 * Returns null here, whereas getAuthority returns an empty list, so callers of this method
	 * must check for null.
	 */
	public static LinkedList<String> getStaticAuthority(){
		if (loginInfo != null){
			return loginInfo.authority;
		}else{
			return null;
		}
	}
	
	@SuppressLint("WorldWriteableFiles") protected void saveUserInfo(LoginInfo info){
		// Updates memory and storage together; commit writes synchronously, so the values are on
		// disk before the method returns.
		loginInfo = info;
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("storeID", info.storeId);
		edit.putInt("userID", info.userId);
		edit.putString("userName", info.userName);
		edit.putString("nikeName", info.nikeName);
		edit.putString("portraitUri", info.portraitUri);
		edit.putString("storeName", info.storeName);
		edit.commit();
	}
	
	/**
	 * Also writes "userName", which overwrites whatever saveUserInfo stored last.
	 */
	protected void savePassWd(String userName, String pw){
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("userName", userName);
		edit.putString("pw", pw);
		edit.commit();
	}
	
	
	protected void showInfoDialog(){
		// builder提供了setTitle等方法，对对话框属性进行设置
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确认退出登录");
		builder.setPositiveButton("确  定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// 按下确认按钮触发事件，首先退出该对话框
						dialog.cancel();
						// Disconnects from RongIM before the login data is cleared.
						if (RongIM.getInstance() != null) {
							RongIM.getInstance().disconnect(false);
						}
						excusExit();

					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					// 按下取消按钮实现事件的响应
					public void onClick(DialogInterface dialog, int which) {
						// 关闭对话框
						dialog.cancel();
					}
				});
		// 创建对话框实例
		Dialog dialog = builder.create();
		dialog.show();
	}

	public void excusExit(){
		// Only the IDs, "nikeName" and "portraitUri" are reset; "userName", "pw" and "storeName"
		// stay stored, so getUserName and getPassWd still return them afterwards.
		loginInfo = null;
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("storeID", 0);
		edit.putInt("userID", 0);
		edit.putString("nikeName", "");
		edit.putString("portraitUri", "");
		edit.commit();
		// Dispatching finishes every screen that registered in onCreate, this one included, before
		// LoginActivity is started.
		SignalStatic.exitSignal.dispatch();
		Intent intent = new Intent(BaseActivity.this,LoginActivity.class);
		startActivity(intent);
		
	}

	protected LoginInfo getUserInfo() {
		// Rebuilds the login from storage only when a stored user ID exists, because
		// getLoginUserId reads storage while loginInfo is null; storeName, nikeName and authority
		// are not read back. If no user is stored, it returns null.
		if (loginInfo == null && getLoginUserId() != 0){
			loginInfo = new LoginInfo();
			SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			loginInfo.userId = sp.getInt("userID", 0);
			loginInfo.storeId = sp.getInt("storeID", 0);
			loginInfo.userName = sp.getString("userName", "");
			loginInfo.portraitUri = sp.getString("portraitUri", "");
			
		}
		return loginInfo;
	}

}

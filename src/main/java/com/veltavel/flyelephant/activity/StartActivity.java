/*
 * Splash screen that fades in and then routes the user. A first launch goes to the guide.
 * Otherwise a saved login is checked against the server, an IM token is fetched and RongIM is
 * connected before MainActivity opens. Each failure along that chain sends the user to
 * LoginActivity. The permission value from the login response rides to MainActivity as an intent
 * extra.
 */
package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.MainActivity;
import com.veltavel.flyelephant.model.FEError;
import com.veltavel.flyelephant.model.LoginInfo;
import com.veltavel.flyelephant.network.HttpReqFinishInterface;
import com.veltavel.flyelephant.ui.WinToast;
import com.veltavel.flyelephantb.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 启动类
 */
public class StartActivity extends BaseActivity implements HttpReqFinishInterface {
	/**
	 * "userInfo" preferences, whose userName and pw entries drive the silent login.
	 */
	private SharedPreferences sp;
	private int permission ;

	@Override
	protected int setContentViewResId() {
		return R.layout.start_activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		// The fade runs on this inflated view, which is set as the content.
		View view = View.inflate(this, R.layout.start_activity, null);
		setContentView(view);

		// Fades from 0.3 to full opacity over 2000 ms. Routing waits for onAnimationEnd.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		view.startAnimation(aa);

		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"user_first", MODE_PRIVATE);
				Boolean user_first_start = sharedPreferences.getBoolean("first",
						true);

				// Defaults to true when the key is absent, so only the very first run opens the
				// guide. The flag is committed before leaving, so later launches skip it.
				if (user_first_start) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("first", false);
					editor.commit();
					forwardToGuide();
				} else {
					redirectToMain();
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});

	}

	/**
	 * 首先判断是否登录过，再请求后台验证用户。成功：跳到首页，失败：跳到登录页面
	 */
	private void redirectToMain() {

		// 判断是否是登录状态
		if (isPassWd() && getStoreId()!=0 && httpRequest.checkNetWork(this) && getLoginUserId()!=-2) {
			// Reached only when a password is saved, the store id is not 0, the network is up and
			// the user id is not -2. The user name is URL-encoded but the password is sent as
			// stored.
			try {
				// 如果是登录状态就验证用户
				httpRequest.Login(this, this,
						URLEncoder.encode(sp.getString("userName", ""), "utf-8"),
						sp.getString("pw", ""));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// 跳转到登录页面
			redirectToLogin();
		}

	}

	
	private boolean isPassWd() {
		return !TextUtils.isEmpty(sp.getString("pw", ""));
	}

	private void redirectToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void forwardToGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void initData() {
		
	}

	/**
	 * Sends store id, user id, name and portrait. The token is read from resultTaken.token, and a
	 * missing key shows a toast and returns to the login page.
	 */
	private void getIMtoken(LoginInfo info) {
		httpRequest.requestToken(this, new HttpReqFinishInterface() {
			@Override
			public void onReqFinish(Object obj, FEError error) {
				if (error.errCode == FEError.REQUEST_SUCCRESS_CODE && obj != null) {
					String token = null;
					JSONObject jsonObject = (JSONObject) obj;
					try {
						JSONObject resultTaken = jsonObject.getJSONObject("resultTaken");
						token = resultTaken.getString("token");
					} catch (JSONException e) {
						Toast.makeText(StartActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						redirectToLogin();
						e.printStackTrace();
					}
					if (token != null) {
						connectIM(token);
					}
				} else {
					WinToast.toast(StartActivity.this, "token error");
					redirectToLogin();
				}
			}
		}, info.storeId, info.userId, info.userName, info.portraitUri);
	}

	private void connectIM(String token) {
		// Success opens MainActivity. Failure shows the error code's message and returns to the
		// login page.
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
				Log.d("LoginActivity", "---------userId----------:" + userId);
				startToMain();
			}

			@Override
			public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
				WinToast.toast(StartActivity.this, "im connect error" + errorCode.getMessage());
				redirectToLogin();
			}
		});
	}

	private void startToMain() {
		// new Handler() binds to the calling thread's looper, so the launch runs as a later
		// message on that thread.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Intent in = new Intent(StartActivity.this,MainActivity.class);
				in.putExtra("permission", permission);
				startActivity(in);
				finish();
			}
		});

	}

	@Override
	public void onReqFinish(Object obj, FEError error) {
		// Only a LoginInfo continues the chain. The user name is replaced with the stored one and
		// the info is saved before the token request starts.
		if(obj != null && error.errCode == FEError.REQUEST_SUCCRESS_CODE){
				if (obj instanceof LoginInfo) {
					LoginInfo info = (LoginInfo) obj;
					info.userName = getUserName();
					permission = info.permission;
					saveUserInfo(info);
					getIMtoken(info);
				}
		}else{
			WinToast.toast(this, "网络异常");
			redirectToLogin();
		}
	}

}

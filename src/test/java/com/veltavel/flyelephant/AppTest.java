package com.veltavel.flyelephant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veltavel.flyelephant.model.LoginInfo;
import com.veltavel.flyelephant.network.FEHttpRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/**
 * Base of the screen tests: the replacement server runs in-process on 127.0.0.1 (the app's base-URL
 * setting points at it) and gets its seed data back before each test. Seed accounts: see
 * stubs/server/resources/shopserver/seed.json.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static ShopServer server;

	static {
		try {
			server = ShopServer.start(0);
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("flyelephant.baseurl", server.baseUrl());
	}

	protected Context app;

	@Before
	public void resetState() {
		server.reset();
		BaseActivity.loginInfo = null;
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().disconnect(false);
		}
		app = RuntimeEnvironment.getApplication();
	}

	/** Logs in through FEHttpRequest.Login and keeps the account as LoginActivity does. */
	protected LoginInfo login(String user, String password) {
		final Object[] reply = new Object[1];
		new FEHttpRequest().Login(app, (obj, err) -> reply[0] = err.errCode == 1 ? obj : err.errMsg, user, password);
		waitUntil(() -> reply[0] != null);
		if (!(reply[0] instanceof LoginInfo)) {
			fail("login failed: " + reply[0]);
		}
		LoginInfo info = (LoginInfo) reply[0];
		info.userName = user;
		BaseActivity.loginInfo = info;
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putInt("storeID", info.storeId)
				.putInt("userID", info.userId).putString("userName", user).putString("storeName", info.storeName)
				.commit();
		return info;
	}

	/** Keeps the demo account as LoginActivity's demo link does. */
	protected void loginDemo() {
		LoginInfo info = new LoginInfo();
		info.storeId = -2;
		info.userId = -2;
		BaseActivity.loginInfo = info;
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putInt("storeID", -2)
				.putInt("userID", -2).commit();
	}

	/** Connects the IM with the token the server issues for an account, as the login chain does. */
	protected static void connectIm(String token) {
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
			}

			@Override
			public void onError(ErrorCode errorCode) {
			}
		});
	}

	/** Runs the main looper until cond holds; network replies arrive from real threads. */
	protected static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	/** Clicks the view and returns the intent of the activity it started, or null. */
	protected static Intent click(Activity from, View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts, as the system would, the activity that an intent names. */
	protected static Activity follow(Intent intent) {
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Drags the pull-to-refresh list down from its top (or up from its end) and lets go. */
	protected static void pull(View list, boolean down) {
		shadowOf(Looper.getMainLooper()).idle();
		int from = down ? 100 : 400, step = down ? 60 : -60;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 50, from + i * step, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 6, MotionEvent.ACTION_UP, 50, from + 5 * step, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs a step with the app's base URL pointing elsewhere. */
	protected static void at(String baseUrl, Runnable step) {
		String url = ReflectionHelpers.getStaticField(FEHttpRequest.class, "baseurl");
		ReflectionHelpers.setStaticField(FEHttpRequest.class, "baseurl", baseUrl);
		try {
			step.run();
		} finally {
			ReflectionHelpers.setStaticField(FEHttpRequest.class, "baseurl", url);
		}
	}

	/** Runs a step while the server cannot be reached (connection refused). */
	protected static void offline(Runnable step) {
		at("http://127.0.0.1:1/mobile_b", step);
	}

	/** Pulls the list while the server cannot be reached, and waits until the pull has failed. */
	protected static void failingPull(View list, boolean down) {
		offline(() -> {
			pull(list, down);
			waitUntil(() -> !(Boolean) ReflectionHelpers.getField(list, "mRefreshing"));
		});
	}

	/** Holds the app's requests from now on, until release sends them. */
	protected static List<Runnable> holdRequests() {
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Sends the held requests and lets their replies arrive. */
	protected static void release(List<Runnable> held) {
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable r : held) {
			r.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

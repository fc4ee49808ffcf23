/*
 * Follows the app's start path: the splash leads to the guide on first launch, or to a silent
 * login on later launches. The login screen itself is also tested. The "userInfo" preferences
 * carry the saved user name, password, store id and user id, and "user_first" records whether the
 * guide has been seen. Tests preset these to choose a path. afterSplash idles the main looper past
 * the fade and then waits for a started activity, and submit waits the same way after the login
 * tap. Tests cover empty and wrong credentials, where login lands, what gets saved, the demo link
 * and the fallback when the saved password stops working.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.GuideActivity;
import com.veltavel.flyelephant.activity.LoginActivity;
import com.veltavel.flyelephant.activity.StartActivity;
import com.veltavel.flyelephantb.R;

import io.rong.imkit.RongIM;

import java.time.Duration;

import org.junit.Test;

public class StartChainTest extends AppTest {

	private SharedPreferences prefs() {
		return app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** Runs the splash until its fade has ended and returns the screen it opened. */
	private Intent afterSplash() {
		StartActivity splash = start(StartActivity.class);
		// Advancing the main looper by three seconds plays out the splash's delayed work. The wait
		// that follows covers a next screen that is started only later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	private LoginActivity loginScreen(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(android.R.id.text1)).setText(name);
		((EditText) login.findViewById(android.R.id.text2)).setText(password);
		return login;
	}

	/** Taps login and waits for the screen it opens. */
	private Activity submit(LoginActivity login) {
		login.findViewById(android.R.id.button2).performClick();
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void firstLaunchGoesFromSplashThroughTheGuideToLogin() {
		Intent guide = afterSplash();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity g = (GuideActivity) follow(guide);
		ViewPager pager = g.findViewById(R.id.viewpager);
		// The link to login is looked up only after moving to the last guide page and idling the
		// looper, so that page's views exist when it is tapped.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = click(g, pager.findViewById(R.id.to_login));
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The first-launch flag is read with true as its default, so a missing key would fail this
		// check as well.
		assertFalse(app.getSharedPreferences("user_first", Context.MODE_PRIVATE).getBoolean("first", true));
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersMessage() {
		LoginActivity login = loginScreen("boss", "");
		login.findViewById(android.R.id.button2).performClick();
		// The toast is checked without waiting, so an empty password is refused on the tap itself
		// with the resource message.
		assertEquals(app.getString(R.string.login_erro_is_null), toast());

		((EditText) login.findViewById(android.R.id.text2)).setText("wrong");
		login.findViewById(android.R.id.button2).performClick();
		// A wrong password is sent to the server, and the server's own message is shown as a
		// toast.
		waitUntil(() -> "用户名或密码错误".equals(toast()));
	}

	@Test
	public void seedAccountLogsInThroughTheImToTheMainScreen() {
		Activity main = submit(loginScreen("boss", "123456"));
		assertTrue(main instanceof MainActivity);
		assertEquals("鲜果时光旗舰店", ((TextView) main.findViewById(R.id.store_name)).getText().toString());
		assertNotNull(RongIM.getInstance());
		assertEquals(101, prefs().getInt("storeID", 0));
		assertEquals("123456", prefs().getString("pw", ""));
	}

	@Test
	public void loginWithoutSavingThePasswordForgetsOnlyThePassword() {
		// Credentials are saved beforehand. Unchecking the save box must blank only the password,
		// while the store and user ids are still written.
		prefs().edit().putString("userName", "boss").putString("pw", "123456").commit();
		LoginActivity login = loginScreen("boss", "123456");
		((CheckBox) login.findViewById(R.id.save_passwd)).setChecked(false);
		assertTrue(submit(login) instanceof MainActivity);
		assertEquals("", prefs().getString("pw", ""));
		assertEquals(101, prefs().getInt("storeID", 0));
		assertEquals(1001, prefs().getInt("userID", 0));
	}

	@Test
	public void demoLinkOpensTheDemoAccount() {
		LoginActivity login = start(LoginActivity.class);
		Activity main = follow(click(login, login.findViewById(R.id.demo)));
		assertEquals("演示帐户", ((TextView) main.findViewById(R.id.store_name)).getText().toString());
	}

	@Test
	public void laterLaunchLogsInSilentlyAndFallsBackToLogin() {
		// Marking the guide as seen and saving full credentials makes the splash log in silently
		// and open the main screen.
		app.getSharedPreferences("user_first", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
		prefs().edit().putString("userName", "boss").putString("pw", "123456").putInt("storeID", 101).commit();
		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());

		// A changed saved password makes the silent login fail. The splash then falls back to the
		// login screen and shows a network error toast.
		prefs().edit().putString("pw", "changed").commit();
		assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
		assertEquals("网络异常", toast());
	}
}

/*
 * Walks the app screen by screen in one test. Each loop round prints the visible texts of the
 * screen. It then fills and submits the login form, or pages through a guide pager and taps
 * to_login. Finally it waits for the intent that the screen starts and builds that activity. The
 * walk stops at MainActivity, or when a screen opens nothing within the wait.
 */
package com.veltavel.flyelephant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.LoginActivity;
import com.veltavel.flyelephant.activity.StartActivity;
import com.veltavel.flyelephantb.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Launches the app from its launcher activity under Robolectric, as a user would: splash, guide (first
 * launch), login with -Dlaunch.user / -Dlaunch.password (default boss / 123456), main screen. It talks to
 * the server at -Dflyelephant.baseurl, or starts the replacement server itself. Prints each screen.
 * Run: mvn -q test -Dtest=Launch [-Dflyelephant.baseurl=http://127.0.0.1:PORT/mobile_b]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	static {
		// The static block runs before the test, so every activity reads the base URL that is set
		// here. Port 0 lets the local server take any free port.
		if (System.getProperty("flyelephant.baseurl") == null) {
			try {
				System.setProperty("flyelephant.baseurl", ShopServer.start(0).baseUrl());
			} catch (java.io.IOException e) {
				// A checked exception cannot leave a static initializer, so it is wrapped, and the
				// test class then fails to load.
				throw new ExceptionInInitializerError(e);
			}
		}
	}

	@Test
	public void launch() {
		System.out.println("server: " + System.getProperty("flyelephant.baseurl"));
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		while (screen != null && !(screen instanceof MainActivity)) {
			show(screen);
			if (screen instanceof LoginActivity) {
				((EditText) screen.findViewById(android.R.id.text1)).setText(System.getProperty("launch.user", "boss"));
				((EditText) screen.findViewById(android.R.id.text2)).setText(System.getProperty("launch.password", "123456"));
				// The login screen uses the framework ids text1, text2 and button2 for user,
				// password and submit.
				screen.findViewById(android.R.id.button2).performClick();
			} else if (screen.findViewById(R.id.viewpager) != null) {
				ViewPager pager = screen.findViewById(R.id.viewpager);
				// Page 0 was already printed at the top of the loop. Idling the main looper after
				// each page change lets the new page be laid out before it is printed.
				for (int i = 1; i < pager.getAdapter().getCount(); i++) {
					pager.setCurrentItem(i);
					shadowOf(Looper.getMainLooper()).idle();
					show(screen);
				}
				pager.findViewById(R.id.to_login).performClick();
			}
			screen = next(screen);
		}
		if (screen != null) {
			show(screen);
		}
	}

	/** Waits up to 15 s for the screen to open another one, and starts it. */
	private static Activity next(Activity from) {
		// 750 rounds of 20 ms make the 15 s limit. Each round advances the main looper's clock and
		// also sleeps in real time, so replies from network threads can arrive.
		for (int i = 0; i < 750 && shadowOf(from).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the walk, because the loop stops on null.
				return null;
			}
		}
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			System.out.println("(stays on " + from.getClass().getSimpleName() + "; toast: " + ShadowToast.getTextOfLatestToast() + ")");
			return null;
		}
		try {
			// The next screen is built from the class named in the intent, and that intent is
			// passed on as the activity's own.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void show(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("[" + screen.getClass().getSimpleName() + "]" + texts);
	}

	private static void collect(View v, StringBuilder out) {
		// A hidden view's whole subtree is skipped, so only texts the user could see are printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText and Button are TextViews, so field values and button labels are printed too;
		// empty texts add nothing.
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			out.append(t.length() > 0 ? " | " + t : "");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}

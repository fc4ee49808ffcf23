package com.veltavel.flyelephant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.veltavel.flyelephant.common.SignalStatic;
import com.veltavel.flyelephantb.R;

import io.rong.imkit.data.DBHelper;
import io.rong.imkit.model.UIConversation;

import org.junit.Before;

/**
 * Base of the customer-care tests: the boss of store 101 logged in and connected to IM, with no
 * conversations or shared customers left by earlier tests.
 */
public abstract class CareTest extends AppTest {

	@Before
	public void bossOnline() {
		SignalStatic.cts.clear();
		for (UIConversation c : DBHelper.getInstance().getConversationList()) {
			DBHelper.getInstance().removeConversation(c.getConversationType(), c.getTargetId());
		}
		login("boss", "123456");
		connectIm("imtoken-1001-101");
	}

	/** The main screen, once it has the store's customers. */
	protected MainActivity main() {
		MainActivity main = start(MainActivity.class);
		waitUntil(() -> SignalStatic.cts.size() == 6);
		return main;
	}

	/** Opens the customer-care folder of the main screen and clicks an entry: the intent it starts. */
	protected Intent careEntry(int entry) {
		MainActivity main = main();
		main.findViewById(R.id.customer_care).performClick();
		return click(main, main.findViewById(entry));
	}

	protected static Activity tab(Activity group) {
		return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
	}

	/** The shown row of a list at a position. */
	protected static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}

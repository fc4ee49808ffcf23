/*
 * Tests the message push screen opened through CareTest's careEntry. pushScreen waits until the
 * store's eight promotions are listed and records the list field that checked reads. A push
 * consists of picking a promotion row, typing text and clicking push. The success case reads the
 * server's stored push through reflection, to check the promotion id, the message and the
 * recipient user ids. The other test covers the validation toasts and shows that only one
 * promotion stays chosen.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopData;

public class PushTest extends CareTest {

	/**
	 * Set by pushScreen, so checked only works after pushScreen has run.
	 */
	private ListView list;

	/** The push screen once it shows the store's eight promotions. */
	private Activity pushScreen() {
		Activity push = follow(careEntry(R.id.openf_message_push));
		list = ((PullToRefreshListView) push.findViewById(R.id.lv_pull)).refreshableView;
		waitUntil(() -> list.getAdapter().getCount() == 8);
		// The loading layout must be hidden once the eight rows are present.
		assertEquals(View.GONE, push.findViewById(R.id.load_layout).getVisibility());
		return push;
	}

	private static String push(Activity push, String text) {
		((EditText) push.findViewById(R.id.push_msg_edit)).setText(text);
		push.findViewById(R.id.push).performClick();
		// Returns the toast that the click produced, which carries the validation message when one
		// applies.
		return toast();
	}

	private boolean checked(int position) {
		return ((RadioButton) row(list, position).findViewById(R.id.radio)).isChecked();
	}

	@Test
	public void pushOfAChosenPromotionReachesTheStoresCustomers() {
		Activity push = pushScreen();
		View row = row(list, 2);
		assertEquals("海南金煌芒果", text(row, R.id.event_title));
		assertEquals("￥45.90", text(row, R.id.new_price));
		row.performClick();
		push(push, "芒果季限时特价");
		waitUntil(() -> "推送成功".equals(toast()));
		// The message box is cleared after a successful push.
		assertEquals("", ((EditText) push.findViewById(R.id.push_msg_edit)).getText().toString());
		// The server keeps its data in a private field, which ReflectionHelpers reads without any
		// accessor.
		ShopData data = ReflectionHelpers.getField(server, "data");
		JsonObject sent = data.list("pushes").get(0).getAsJsonObject();
		assertEquals(303, sent.get("promotionId").getAsInt());
		assertEquals("芒果季限时特价", sent.get("sendMessage").getAsString());
		assertEquals("[5001,5002,5003,5004,5005,5006]", sent.get("userIds").toString());
	}

	@Test
	public void pushNeedsOneChosenPromotionAndText() {
		Activity push = pushScreen();
		assertEquals("请选择活动", push(push, "周末特惠"));
		// Four typed characters leave 196, so the counter counts down from 200.
		assertEquals("还可以输入196字", text(push, R.id.message_note));
		row(list, 0).performClick();
		row(list, 2).performClick();
		assertTrue(checked(2));
		// Choosing row 2 after row 0 unchecks row 0, so at most one promotion is chosen.
		assertFalse(checked(0));
		assertEquals("请输入推送内容", push(push, ""));
	}
}

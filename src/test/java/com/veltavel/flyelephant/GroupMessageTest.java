/*
 * Tests of group messaging. Customers picked on ContactsSelsectListActivity become the recipients
 * MessageGroupActivity shows once it is restarted. A send needs recipients and text, allows at
 * most 200 characters, and stores the recipients' user ids on the server. The two screens share
 * the chosen contacts through SignalStatic.cts, whose isSelsect flags removing a recipient or a
 * group-message result clears. The care menu's four entries open their screens.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.veltavel.flyelephant.activity.CommentTabActivity;
import com.veltavel.flyelephant.activity.ContactsSelsectListActivity;
import com.veltavel.flyelephant.activity.IMViewSelect;
import com.veltavel.flyelephant.activity.MessageGroupActivity;
import com.veltavel.flyelephant.activity.MessagePusth;
import com.veltavel.flyelephant.activity.TabSessionActivity;
import com.veltavel.flyelephant.common.SignalStatic;
import com.veltavel.flyelephant.model.Contact;
import com.veltavel.flyelephantb.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopData;

public class GroupMessageTest extends CareTest {

	private ActivityController<MessageGroupActivity> group() {
		// The group screen is built with the openf_message_group care entry's intent and taken
		// through setup, up to resumed.
		return Robolectric.buildActivity(MessageGroupActivity.class, careEntry(R.id.openf_message_group)).setup();
	}

	/** The customer picker opened by the add button, with the group screen stopped behind it. */
	private static Activity picker(ActivityController<MessageGroupActivity> group) {
		// The add intent is taken before the group screen is paused and stopped, as it would be
		// behind the picker, so back() can restart it.
		Intent in = click(group.get(), group.get().findViewById(R.id.add_contact));
		group.pause().stop();
		return follow(in);
	}

	/** Back from the picker to the group screen; its list of recipients. */
	private static ListView back(Activity picker, ActivityController<MessageGroupActivity> group) {
		picker.findViewById(R.id.actionbar_back).performClick();
		// The recipients list is read only after restart and resume, so it reflects the picks made
		// while the screen was stopped.
		group.restart().resume();
		return group.get().findViewById(R.id.contact_list);
	}

	private static String send(Activity group, String text) {
		((EditText) group.findViewById(R.id.edit_view)).setText(text);
		group.findViewById(R.id.send).performClick();
		return toast();
	}

	@Test
	public void groupMessageGoesToTheChosenCustomers() {
		ActivityController<MessageGroupActivity> group = group();
		Activity picker = picker(group);
		ListView list = picker.findViewById(R.id.selsect_contact_list);
		row(list, 0).performClick();
		row(list, 2).performClick();
		// Two of the six customers are picked, rows 0 and 2.
		assertEquals("2/6", text(picker, R.id.count));
		assertEquals(2, back(picker, group).getCount());

		send(group.get(), "新到海南芒果，欢迎选购");
		waitUntil(() -> "群发成功".equals(toast()));
		// After a successful send the note counts the full 200 again, so the text box was emptied.
		assertEquals("还可以输入200字", text(group.get(), R.id.message_note));
		// The server's stored data is read by reflection to see exactly what the send recorded.
		ShopData data = ReflectionHelpers.getField(server, "data");
		JsonObject sent = data.list("groupMessages").get(0).getAsJsonObject();
		// Rows 0 and 2 of the picker are customers 5001 and 5003, kept in that order.
		assertEquals("[5001,5003]", sent.get("userIds").toString());
		assertEquals("新到海南芒果，欢迎选购", sent.get("sendMessage").getAsString());
	}

	@Test
	public void sendNeedsCustomersAndText() {
		ActivityController<MessageGroupActivity> group = group();
		assertEquals("请增加群发联系人", send(group.get(), "你好"));
		// The note counts the characters left: 200 minus the 2 of 你好 is 198.
		assertEquals("还可以输入198字", text(group.get(), R.id.message_note));
		Activity picker = picker(group);
		row(picker.findViewById(R.id.selsect_contact_list), 1).performClick();
		back(picker, group);
		assertEquals("群发内容不能为空", send(group.get(), ""));

		// A 201st character typed at the end is taken back and the cursor stays at the end.
		EditText edit = group.get().findViewById(R.id.edit_view);
		// The text is filled to exactly 200 characters, with the cursor at its end, before one
		// more is appended.
		edit.setText("好".repeat(200));
		edit.setSelection(200);
		edit.getText().append("吗");
		assertEquals("不能超过200字", toast());
		assertEquals("好".repeat(200), edit.getText().toString());
		assertEquals(200, edit.getSelectionStart());
	}

	@Test
	public void pickerBackOnScreenStillCountsAndAClosedGroupScreenNoLongerFollowsIt() {
		ActivityController<MessageGroupActivity> group = group();
		Intent in = click(group.get(), group.get().findViewById(R.id.add_contact));
		// Here the picker is built directly from the add intent, so the group screen stays resumed
		// behind it.
		ActivityController<ContactsSelsectListActivity> picker = Robolectric.buildActivity(ContactsSelsectListActivity.class, in).setup();
		// The picker is stopped and restarted, and it must still count picks afterwards, shown as
		// 1/6.
		picker.pause().stop().restart().resume();
		row(picker.get().findViewById(R.id.selsect_contact_list), 0).performClick();
		assertEquals("1/6", text(picker.get(), R.id.count));

		// Once the group screen is destroyed, the later select-all must not reach it.
		group.pause().stop().destroy();
		((CheckBox) picker.get().findViewById(R.id.select_all_check)).setChecked(true);
		List<?> recipients = ReflectionHelpers.getField(group.get(), "cts");
		// cts still holds only the one contact picked before destroy, not the six of the
		// select-all.
		assertEquals(1, recipients.size());
	}

	@Test
	public void allOrNoneAndRemovingOne() {
		ActivityController<MessageGroupActivity> group = group();
		Activity picker = picker(group);
		CheckBox all = picker.findViewById(R.id.select_all_check);
		// Checking and unchecking the select-all box moves the count between 6/6 and 0/6, and no
		// recipients remain.
		all.setChecked(true);
		assertEquals("6/6", text(picker, R.id.count));
		all.setChecked(false);
		assertEquals("0/6", text(picker, R.id.count));
		assertEquals(0, back(picker, group).getCount());

		picker = picker(group);
		((CheckBox) picker.findViewById(R.id.select_all_check)).setChecked(true);
		ListView recipients = back(picker, group);
		assertEquals(6, recipients.getCount());
		row(recipients, 0).findViewById(R.id.del).performClick();
		assertEquals("取消成功", toast());
		// Removing row 0 leaves 5 recipients and clears isSelsect on the first contact of the
		// shared SignalStatic.cts.
		assertEquals(5, recipients.getCount());
		assertFalse(SignalStatic.cts.get(0).isSelsect);
	}

	@Test
	public void careMenuOpensItsScreensAndAGroupMessageReturnClearsTheChoice() {
		Activity menu = start(IMViewSelect.class);
		// screens[i] is the activity the entry entries[i] must open; the two arrays stay in the
		// same order.
		Class<?>[] screens = {CommentTabActivity.class, TabSessionActivity.class, MessageGroupActivity.class, MessagePusth.class};
		int[] entries = {R.id.my_comment, R.id.im, R.id.msg_group, R.id.msg_push};
		Intent group = null;
		for (int i = 0; i < 4; i++) {
			Intent in = click(menu, menu.findViewById(entries[i]));
			assertEquals(screens[i].getName(), in.getComponent().getClassName());
			// Only the intent from index 2, the one for MessageGroupActivity, is kept for the
			// result below.
			group = i == 2 ? in : group;
		}
		Contact chosen = new Contact();
		chosen.isSelsect = true;
		SignalStatic.cts.add(chosen);
		// An OK result for the group-message intent must clear the isSelsect of a contact marked
		// chosen in SignalStatic.cts.
		shadowOf(menu).receiveResult(group, Activity.RESULT_OK, null);
		assertFalse(chosen.isSelsect);
	}
}

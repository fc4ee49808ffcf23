/*
 * Tests of the store's IM screens. Conversations are built from messages saved with
 * RongIM.sendMessage and appear on TabSessionActivity's first tab, where a tap opens the private
 * chat and a left swipe uncovers a delete button. A customer's name is asked of the server, and a
 * recycled row shows nothing until that answer arrives. A message received on another thread is
 * listed on the main thread and rings once. The customers tab lists six customers, and text sent
 * in a chat reaches the conversation list.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.veltavel.flyelephant.activity.HistoryOrderActivity;
import com.veltavel.flyelephant.activity.IMContactListActivity;
import com.veltavel.flyelephant.activity.IMSessionActivity;
import com.veltavel.flyelephant.activity.PrivateChatActivity;
import com.veltavel.flyelephant.activity.TabSessionActivity;
import com.veltavel.flyelephantb.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.data.DBHelper;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class ConversationTest extends CareTest {

	/**
	 * Taps the imchat tile of a fresh main screen and starts the tabbed screen that tap's intent
	 * names.
	 */
	private Activity conversations() {
		MainActivity main = main();
		return follow(click(main, main.findViewById(R.id.imchat)));
	}

	/**
	 * targetId is read as an int extra, with 0 when it is missing, so a chat opened without one
	 * fails the comparison.
	 */
	private static void assertChat(Intent in, int targetId, String title) {
		assertEquals(PrivateChatActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(targetId, in.getIntExtra("targetId", 0));
		assertEquals(title, in.getStringExtra("title"));
	}

	@Test
	public void conversationShowsTheCustomerAndLastMessageOpensTheChatAndDeletes() {
		// This one saved message makes 李强 the only conversation, so it sits at row 0.
		RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, "5002", "李强", new TextMessage("您的橙子已发货"));
		Activity tabs = conversations();
		ListView list = tab(tabs).findViewById(R.id.im_list);
		View row = row(list, 0);
		assertEquals("李强", text(row, R.id.user_name));
		assertEquals("您的橙子已发货", text(row, R.id.latest_msg));
		// The time shows as two digits, a colon and two digits, for example 09:05.
		assertTrue(text(row, R.id.time).matches("\\d\\d:\\d\\d"));
		assertEquals(View.GONE, row.findViewById(R.id.unread_msg).getVisibility());

		// A DOWN and an UP at the same point (40, 30), 1 ms apart, make a tap, which must start
		// the chat.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 30, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 40, 30, 0));
		assertChat(started(tabs), 5002, "李强");

		// The swipe goes down at x 300, moves to 250, 200, 150 and 100 at times 50 to 200 ms, and
		// ends at 100 at 250 ms: 200 px to the left.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 30, 0));
		for (int x = 250; x >= 100; x -= 50) {
			row.dispatchTouchEvent(MotionEvent.obtain(0, 300 - x, MotionEvent.ACTION_MOVE, x, 30, 0));
		}
		row.dispatchTouchEvent(MotionEvent.obtain(0, 250, MotionEvent.ACTION_UP, 100, 30, 0));
		// One second of main-looper time lets any scrolling the row posts finish before scrollX is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(started(tabs));
		// The row's scroll equals the width of ll_action, so the swipe uncovered the whole action
		// area holding bt_delete.
		assertEquals(row.findViewById(R.id.ll_action).getWidth(), row.getScrollX());
		row.findViewById(R.id.bt_delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// Delete empties both the adapter and DBHelper's conversation list.
		assertTrue(DBHelper.getInstance().getConversationList().isEmpty());
	}

	@Test
	public void customerNotKnownYetIsNamedByTheServerAndNoImConnectionIsTold() {
		RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, "5003", "张敏", new TextMessage("在吗"));
		// disconnect(false) drops the IM connection before the screen opens, so the screen starts
		// with none.
		RongIM.getInstance().disconnect(false);
		ListView list = tab(start(TabSessionActivity.class)).findViewById(R.id.im_list);
		assertEquals("网络不稳定 IM连接失败", toast());
		// The name shown is the server's 13800005003, not the 张敏 title the message was saved with.
		waitUntil(() -> "13800005003".equals(text(row(list, 0), R.id.user_name)));
	}

	@Test
	public void aRecycledRowShowsNothingOfItsLastCustomerUntilTheNewOneIsKnown() {
		RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, "5002", "李强", new TextMessage("您的橙子已发货"));
		RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, "5101", "赵雷", new TextMessage("还有货吗"));
		MainActivity main = main();
		// Requests are held before the list opens, so no name lookup can finish until release.
		List<Runnable> held = holdRequests();
		ListView list = tab(follow(click(main, main.findViewById(R.id.imchat)))).findViewById(R.id.im_list);
		// The order of the two conversations is not fixed, so known is 5002's position: 0 if it
		// comes first, else 1.
		int known = "5002".equals(((UIConversation) list.getAdapter().getItem(0)).getTargetId()) ? 0 : 1;
		View row = row(list, known);
		assertEquals("李强", text(row, R.id.user_name));
		// Passing the 李强 row as convertView makes the adapter reuse it for 5101's conversation,
		// whose name is not yet known.
		list.getAdapter().getView(1 - known, row, list);
		// While the lookup is held, the reused row must show an empty name rather than 李强.
		assertEquals("", text(row, R.id.user_name));
		release(held);
		waitUntil(() -> "13800005101".equals(text(row(list, 1 - known), R.id.user_name)));
	}

	@Test
	public void aMessageComingOnTheImThreadRingsAndIsListedOnTheMainThreadUntilTheListCloses() throws Exception {
		// The system notification sound is set to this file, and Robolectric's media player is
		// told it lasts 200 ms with no preparation delay, so a player can play it.
		Uri sound = Uri.parse("file:///system/media/audio/notifications/ping.ogg");
		Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, sound.toString());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(200, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Each MediaPlayer created is collected so the test can count them and read their state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ActivityController<IMSessionActivity> c = Robolectric.buildActivity(IMSessionActivity.class).setup();
		ListView list = c.get().findViewById(R.id.im_list);
		// The listener that IMSessionActivity registered during setup is read straight from
		// RongIM's receiveMessageListener field.
		RongIM.OnReceiveMessageListener listener = ReflectionHelpers.getField(RongIM.getInstance(), "receiveMessageListener");
		RongIMClient.Message m = new RongIMClient.Message(RongIMClient.ConversationType.PRIVATE, "5002",
				new TextMessage("橙子还有吗"), System.currentTimeMillis());
		// The message is saved and then announced on a separate thread, like a message arriving
		// from the IM connection.
		Thread im = new Thread(() -> {
			DBHelper.getInstance().saveMessage("李强", m);
			listener.onReceived(m, 0);
		});
		im.start();
		// join ensures the save and the onReceived call have both finished before the list is
		// checked.
		im.join();
		// The count is still 0 right after onReceived returns, so the list is not changed on the
		// IM thread.
		assertEquals(0, list.getAdapter().getCount());
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// A second of main-looper time outlasts the 200 ms sound, after which the one player must
		// have reached END.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		c.pause().stop().destroy();
		// Destroying the screen clears the field, so a closed list gets no more messages.
		assertNull(ReflectionHelpers.getField(RongIM.getInstance(), "receiveMessageListener"));
	}

	@Test
	public void customersTabListsTheStoresCustomersAndOpensTheirChat() {
		Activity tabs = conversations();
		click(tabs, tabs.findViewById(R.id.radio_tab_two));
		Activity contacts = tab(tabs);
		assertTrue(contacts instanceof IMContactListActivity);
		ListView list = contacts.findViewById(R.id.im_list);
		// The second tab is IMContactListActivity and lists all 6 of the store's customers, with
		// 王芳 first.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("王芳", text(row(list, 0), R.id.user_name));
		assertChat(click(tabs, row(list, 0)), 5001, "王芳");
	}

	@Test
	public void sentTextShowsInTheChatAndInTheConversations() {
		// targetId is passed as an Integer, matching the int extra assertChat reads.
		Activity chat = start(PrivateChatActivity.class, new Intent(app, PrivateChatActivity.class)
				.putExtra("targetId", Integer.valueOf(5001)).putExtra("title", "王芳"));
		EditText edit = chat.findViewById(R.id.send_content);
		edit.setText("今天的橙子到货了");
		chat.findViewById(R.id.send).performClick();
		ListView messages = chat.findViewById(R.id.im_list);
		// The sent text becomes the last item of the message list, and the edit box is emptied.
		assertEquals("今天的橙子到货了", messages.getAdapter().getItem(messages.getAdapter().getCount() - 1));
		assertEquals("", edit.getText().toString());

		Intent history = click(chat, chat.findViewById(R.id.left_title));
		assertEquals(HistoryOrderActivity.class.getName(), history.getComponent().getClassName());
		// The order history opened from left_title gets targetId as the String "5001", unlike the
		// int the chat received.
		assertEquals("5001", history.getStringExtra("targetId"));

		// A freshly opened conversation list shows this chat first, with the sent text as its
		// latest message.
		View row = row(tab(conversations()).findViewById(R.id.im_list), 0);
		assertEquals("王芳", text(row, R.id.user_name));
		assertEquals("今天的橙子到货了", text(row, R.id.latest_msg));
	}
}

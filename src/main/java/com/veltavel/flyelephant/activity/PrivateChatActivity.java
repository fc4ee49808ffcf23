/*
 * targetId arrives as an int extra and is kept as its decimal string, the form used for the
 * conversation store, for sendMessage and for the history screen. The list is rebuilt from the
 * store at start and after each send, keeping only text messages as plain strings in the order the
 * store returns them.
 */
package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephantb.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.data.DBHelper;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one customer ("targetId", "title"): the messages the IM conversation store holds
 * for it, a text box with send, and the customer's order history in the header.
 */
public class PrivateChatActivity extends BaseActivity implements View.OnClickListener {

	private String targetId;
	private EditText contentEdit;
	/**
	 * The adapter's backing list; loadMessages refills this same object, so it must never be
	 * replaced by a new list.
	 */
	private List<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected int setContentViewResId() {
		return R.layout.private_chat_activity;
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		TextView history = (TextView) findViewById(R.id.left_title);
		history.setText("历史订单");
		history.setOnClickListener(this);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.send_content);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
		((ListView) findViewById(R.id.im_list)).setAdapter(adapter);
	}

	@Override
	protected void initData() {
		// A missing extra gives 0, which becomes the id "0".
		targetId = String.valueOf(getIntent().getIntExtra("targetId", 0));
		loadMessages();
	}

	private void loadMessages() {
		messages.clear();
		// Messages whose content is not a TextMessage are skipped and get no row.
		for (RongIMClient.Message m : DBHelper.getInstance().getMessageList(RongIMClient.ConversationType.PRIVATE, targetId)) {
			if (m.getContent() instanceof TextMessage) {
				messages.add(((TextMessage) m.getContent()).getContent());
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** Sends the text to this customer and shows it; nothing is sent while IM is not connected. */
	private void sendText(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (RongIM.getInstance() == null) {
			Toast.makeText(this, "网络不稳定 IM连接失败", Toast.LENGTH_SHORT).show();
			return;
		}
		RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, targetId,
				getIntent().getStringExtra("title"), new TextMessage(text));
		// The box is cleared and the list reloaded from the store, so the new message shows only
		// if the store already holds it at this point.
		contentEdit.setText("");
		loadMessages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.left_title:
			// HistoryOrderActivity reads the id as a String.
			Intent in = new Intent(this, HistoryOrderActivity.class);
			in.putExtra("targetId", targetId);
			startActivity(in);
			break;
		case R.id.send:
			sendText(contentEdit.getText().toString());
			break;
		}
	}
}

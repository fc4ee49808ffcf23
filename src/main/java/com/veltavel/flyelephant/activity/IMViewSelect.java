/*
 * A menu screen with four entries, each opening another screen, plus a back button. Only the
 * group-message screen is opened for a result. When it comes back under MESSAGE_RESULT, the
 * selection flag of each contact in the shared SignalStatic.cts is cleared, so the next selection
 * starts empty.
 */
package com.veltavel.flyelephant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltavel.flyelephant.common.SignalStatic;
import com.veltavel.flyelephant.model.Contact;
import com.veltavel.flyelephantb.R;

/**
 * 评论、即时消息、群发消息与消息推送的选择界面
 */
public class IMViewSelect extends Activity implements View.OnClickListener {

	View commentView, imView, messageGroup, messagePush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imview_layout);
		initView();
	}

	private void initView() {

		commentView = (View) findViewById(R.id.my_comment);
		imView = (View) findViewById(R.id.im);
		messageGroup = (View) findViewById(R.id.msg_group);
		messagePush = (View) findViewById(R.id.msg_push);
		commentView.setOnClickListener(this);
		imView.setOnClickListener(this);
		messageGroup.setOnClickListener(this);
		messagePush.setOnClickListener(this);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);

		title.setText(R.string.grgy);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();

			break;

		case R.id.my_comment:
			startActivity(new Intent(IMViewSelect.this, CommentTabActivity.class));
			break;
		case R.id.im:
			startActivity(new Intent(IMViewSelect.this, TabSessionActivity.class));
			break;
		case R.id.msg_group:

			Intent in = new Intent(IMViewSelect.this, MessageGroupActivity.class);
			startActivityForResult(in, MESSAGE_RESULT);

			break;
		case R.id.msg_push:
			startActivity(new Intent(IMViewSelect.this, MessagePusth.class));

			break;

		}

	}

	/**
	 * This is the request code for the group-message screen, matched again in onActivityResult.
	 */
	public static int MESSAGE_RESULT = 1;
	private TextView title;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MESSAGE_RESULT) {
			// The result code is not checked, so a cancel from the group-message screen resets the
			// selection too.
			for (Contact ct : SignalStatic.cts) {
				ct.isSelsect = false;
			}
		}
	};

}

/*
 * Hosts two CommentListActivity instances as tabs of a TabHost, one launched with isReceiver false
 * and one with true, and switches between them from a radio group. The tag of each tab is what
 * onCheckedChanged uses to select it.
 */
package com.veltavel.flyelephant.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.veltavel.flyelephantb.R;

/**
 * 评论界面
 * 
 */
public class CommentTabActivity extends ActivityGroup implements
		RadioGroup.OnCheckedChangeListener {
	public static String TABLE_UNCOMMENT = "table_uncomment";
	public static String TABLE_COMMENT = "table_comment";
	private TabHost mTabHost;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.session_table);

		mTabHost = (TabHost) findViewById(R.id.tabhost);

		mTabHost.setup();

		// The overload taking the LocalActivityManager is needed because each tab's content is an
		// Intent for an activity, which the host must start inside this group.
		mTabHost.setup(getLocalActivityManager());

		RadioButton but1 = (RadioButton) findViewById(R.id.radio_tab_one);
		RadioButton but2 = (RadioButton) findViewById(R.id.radio_tab_two);
		but1.setText(R.string.uncomment);
		but2.setText(R.string.alwary_comment);

		// A fresh Intent is built for each tab, so the extra set for the second does not change
		// the first.
		intent = new Intent(this, CommentListActivity.class);
		intent.putExtra("isReceiver", false);
		this.mTabHost.addTab(this.mTabHost
				.newTabSpec(TABLE_UNCOMMENT)
				.setIndicator(TABLE_UNCOMMENT)
				.setContent(intent));

		intent = new Intent(this, CommentListActivity.class);
		intent.putExtra("isReceiver", true);
		this.mTabHost.addTab(this.mTabHost
				.newTabSpec(TABLE_COMMENT)
				.setIndicator(TABLE_COMMENT)
				.setContent(intent));

		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		radioGroup.setVisibility(View.VISIBLE);
		radioGroup.setOnCheckedChangeListener(this);

		findViewById(R.id.actionbar_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_tab_one:
			mTabHost.setCurrentTabByTag(TABLE_UNCOMMENT);
			break;
		// Any button other than the first one selects the tab launched with isReceiver true.
		default:
			mTabHost.setCurrentTabByTag(TABLE_COMMENT);
			break;
		}
	}
}

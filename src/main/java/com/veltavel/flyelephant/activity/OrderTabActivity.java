/*
 * Runs three OrderListActivity instances as TabHost content through the local activity manager,
 * and lets a RadioGroup choose among them by tab tag instead of the TabHost's own indicators. The
 * radio buttons get their texts here, and the third button and the group are made visible in code.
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
 * 订单管理: orders, e-coupons and gifts, each an OrderListActivity of that "type" (1, 2, 3)
 * running inside this group.
 */
public class OrderTabActivity extends ActivityGroup implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Tab tags; addTab uses each one as both the tag and the indicator text, and onCheckedChanged
	 * switches by the same strings, so they must stay distinct.
	 */
	public static String TABLE_ORDER = "table_order";
	public static String TABLE_E_COUPON = "table_e_coupon";
	public static String TABLE_GIFT = "table_gift";
	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_table);

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// Setup with the local activity manager must come before addTab, since intent content is
		// started as a child activity through it.
		mTabHost.setup(getLocalActivityManager());
		addTab(TABLE_ORDER, 1);
		addTab(TABLE_E_COUPON, 2);
		addTab(TABLE_GIFT, 3);

		((RadioButton) findViewById(R.id.radio_tab_one)).setText(R.string.order);
		((RadioButton) findViewById(R.id.radio_tab_two)).setText(R.string.e_coupon);
		RadioButton but3 = (RadioButton) findViewById(R.id.radio_theard);
		but3.setText(R.string.gift);
		but3.setVisibility(View.VISIBLE);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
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

	/**
	 * The type extra is the only thing that tells the three OrderListActivity instances apart.
	 */
	private void addTab(String tag, int type) {
		Intent intent = new Intent(this, OrderListActivity.class);
		intent.putExtra("type", type);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag)
				.setContent(intent));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_tab_one:
			mTabHost.setCurrentTabByTag(TABLE_ORDER);
			break;
		case R.id.radio_tab_two:
			mTabHost.setCurrentTabByTag(TABLE_E_COUPON);
			break;
		// Any other checked id, radio_theard included, falls to the gift tab.
		default:
			mTabHost.setCurrentTabByTag(TABLE_GIFT);
			break;
		}
	}
}

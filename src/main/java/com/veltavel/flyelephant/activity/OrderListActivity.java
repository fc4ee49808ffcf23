/*
 * Hosts three tabs of orders, e-coupons or gifts, each tab an OrderListFragment shown in a
 * ViewPager. The intent's type extra picks which three tabs are added: 1 for orders, 2 for
 * e-coupons, anything else for gifts. Each tab's bundle passes that type plus the status code the
 * fragment lists. Tabs are added through TabsPagerAdapter, which holds both the tab host and the
 * pager. Tapping the search box shows a toast in demo mode, and otherwise opens
 * SearchOrderActivity for the same type.
 */
package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.veltavel.flyelephant.adapter.TabsPagerAdapter;
import com.veltavel.flyelephant.ui.OrderListFragment;
import com.veltavel.flyelephant.util.DemoToast;
import com.veltavel.flyelephant.util.Tools;
import com.veltavel.flyelephant.view.AnimatedSelectorTabHost;
import com.veltavel.flyelephant.view.TabBarItem;
import com.veltavel.flyelephantb.R;

public class OrderListActivity extends FragmentActivity {
	private AnimatedSelectorTabHost mTabHost;
	private ViewPager mViewPager;
	private TabsPagerAdapter mTabsAdapter;
	private EditText mSearchEditText;
	private DemoToast toast;
	/**
	 * Tab tags, used to add tabs and to pick the first one by tag.
	 */
	private static String PENDING_PAYMENT = "pending_payment";
	private static String PENDING_RECEIPT = "pending_receipt";
	private static String COMPLETED = "completed";
	private static String CLOSED = "closed";

	private static String PENDING_USE = "pending_use";
	private static String ALREADY_USE = "already_use";
	private static String OUT_DATA_USE = "out_data_use";

	private static String GIFT_UN_USE = "gift_un_use";
	private static String GIFT_ALREADY_USE = "gift_already_use";
	private static String GIFT_MISS = "gift_miss";
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getParent returns the activity that embeds this one, which the demo toast is built with.
		toast = new DemoToast(getParent());
		setContentView(R.layout.order_fragment_main);
		initView();
	}

	private void initView() {
		type = getIntent().getIntExtra("type", 1);
		mTabHost = (AnimatedSelectorTabHost) findViewById(android.R.id.tabhost);
		// A TabHost found with findViewById needs setup before any tab can be added.
		mTabHost.setup();
		mTabHost.getSelectorView().setBackgroundColor(
				getResources().getColor(R.color.store_info_data_bg_start));
		mViewPager = (ViewPager) findViewById(R.id.mainpager);
		// The adapter is given both the tab host and the pager, and every tab below is added
		// through it.
		mTabsAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this,
				mTabHost, mViewPager);

		TabBarItem itemPayment = new TabBarItem(this, R.layout.order_headerbar);
		itemPayment.setText(R.string.pending_payment_text);
		TabBarItem itemShiped = new TabBarItem(this, R.layout.order_headerbar);
		itemShiped.setText(R.string.to_be_shipped_text);
		TabBarItem itemReceipt = new TabBarItem(this, R.layout.order_headerbar);
		itemReceipt.setText(R.string.pending_receipt_text);
		TabBarItem itemCompleted = new TabBarItem(this, R.layout.order_headerbar);
		itemCompleted.setText(R.string.completed_text);
		TabBarItem itemClosed = new TabBarItem(this, R.layout.order_headerbar);
		itemClosed.setText(R.string.close);

		// Each bundle carries the list type and the status code for one tab; the status numbering
		// depends on the type.
		Bundle tebeShippedBundle = new Bundle();
		tebeShippedBundle.putInt("status", 1);
		tebeShippedBundle.putInt("type", type);

		Bundle paymentBundle = new Bundle();
		paymentBundle.putInt("type", type);
		paymentBundle.putInt("status", 2);

		Bundle receiptBundle = new Bundle();
		receiptBundle.putInt("type", type);
		receiptBundle.putInt("status", 3);

		Bundle completedBundle = new Bundle();
		completedBundle.putInt("type", type);
		completedBundle.putInt("status", 4);

		Bundle closeBundle = new Bundle();
		closeBundle.putInt("type", type);
		closeBundle.putInt("status", 0);

		TabBarItem itemPendingUse = new TabBarItem(this,
				R.layout.order_headerbar);
		itemPendingUse.setText(R.string.pending_use_text);
		Bundle pendingUseBundle = new Bundle();
		pendingUseBundle.putInt("type", type);
		pendingUseBundle.putInt("status", 1);

		TabBarItem ItemAlreadyUse = new TabBarItem(this,
				R.layout.order_headerbar);
		ItemAlreadyUse.setText(R.string.already_use_text);
		Bundle alreadyUseBundle = new Bundle();
		alreadyUseBundle.putInt("type", type);
		alreadyUseBundle.putInt("status", 2);

		TabBarItem ItemOutData = new TabBarItem(this, R.layout.order_headerbar);
		ItemOutData.setText(R.string.out_data_use);
		Bundle outDataBundle = new Bundle();
		outDataBundle.putInt("type", type);
		outDataBundle.putInt("status", 3);

		TabBarItem itemGiftUnUser = new TabBarItem(this,
				R.layout.order_headerbar);
		itemGiftUnUser.setText(R.string.gift_un_get);
		Bundle giftUnBundle = new Bundle();
		giftUnBundle.putInt("type", type);
		giftUnBundle.putInt("status", 1);

		TabBarItem ItemGiftAlready = new TabBarItem(this,
				R.layout.order_headerbar);
		ItemGiftAlready.setText(R.string.gift_already_get);
		Bundle giftAlreadyBundle = new Bundle();
		giftAlreadyBundle.putInt("type", type);
		giftAlreadyBundle.putInt("status", 2);

		TabBarItem ItemGiftMiss = new TabBarItem(this, R.layout.order_headerbar);
		ItemGiftMiss.setText(R.string.gift_miss);
		Bundle giftMissBundle = new Bundle();
		giftMissBundle.putInt("type", type);
		giftMissBundle.putInt("status", 3);
		
		// For orders, the tab tagged PENDING_PAYMENT shows the to-be-shipped label and loads
		// status 2. The next two tabs load status 3 and status 4, matching the order codes in the
		// detail screen.
		if (type == 1) {
			mTabsAdapter
					.addTab(mTabHost.newTabSpec(PENDING_PAYMENT).setIndicator(
							itemShiped), OrderListFragment.class, paymentBundle);
			mTabsAdapter
					.addTab(mTabHost.newTabSpec(PENDING_RECEIPT).setIndicator(
							itemReceipt), OrderListFragment.class, receiptBundle);
			mTabsAdapter.addTab(
					mTabHost.newTabSpec(COMPLETED).setIndicator(itemCompleted),
					OrderListFragment.class, completedBundle);
			// Opens the first tab and runs the change listener once by hand.
			mTabHost.setCurrentTabByTag(PENDING_PAYMENT);
			mTablistener.onTabChanged(PENDING_PAYMENT);
		} else if (type == 2) {
			// Coupon tabs load statuses 1, 2 and 3 in that order.
			mTabsAdapter.addTab(
					mTabHost.newTabSpec(PENDING_USE).setIndicator(
							itemPendingUse), OrderListFragment.class,
					pendingUseBundle);
			mTabsAdapter
					.addTab(mTabHost.newTabSpec(ALREADY_USE).setIndicator(
							ItemAlreadyUse), OrderListFragment.class,
							alreadyUseBundle);
			mTabsAdapter.addTab(
					mTabHost.newTabSpec(OUT_DATA_USE).setIndicator(ItemOutData),
					OrderListFragment.class, outDataBundle);
			mTabHost.setCurrentTabByTag(PENDING_USE);
			mTablistener.onTabChanged(PENDING_USE);
		} else {
			// Gift tabs load statuses 1, 2 and 3 in that order.
			mTabsAdapter.addTab(
					mTabHost.newTabSpec(GIFT_UN_USE).setIndicator(itemGiftUnUser),
					OrderListFragment.class, giftUnBundle);
			mTabsAdapter.addTab(
					mTabHost.newTabSpec(GIFT_ALREADY_USE).setIndicator(ItemGiftAlready),
					OrderListFragment.class, giftAlreadyBundle);
			mTabsAdapter.addTab(
					mTabHost.newTabSpec(GIFT_MISS).setIndicator(ItemGiftMiss),
					OrderListFragment.class, giftMissBundle);
			mTabHost.setCurrentTabByTag(GIFT_UN_USE);
			mTablistener.onTabChanged(GIFT_UN_USE);
		}

		mSearchEditText = (EditText) findViewById(R.id.actionbar_search);

		mSearchEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In demo mode, the search box only shows the toast.
				if (Tools.isDemo(getApplicationContext())) {
					toast.show();
				} else {
					toSearch();
				}
			}
		});

	}

	TabHost.OnTabChangeListener mTablistener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			mTabsAdapter.getItem(mTabHost.getCurrentTab());
		}
	};

	private void toSearch() {
		// Started from the application context rather than an activity, which is why
		// FLAG_ACTIVITY_NEW_TASK is added. The list type is passed on so the search covers the
		// same kind of record.
		Intent in = new Intent(getApplicationContext(),
				SearchOrderActivity.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.putExtra("type", type);
		getApplicationContext().startActivity(in);
	}

	private void initData() {

	}
}

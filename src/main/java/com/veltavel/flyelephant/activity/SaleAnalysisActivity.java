/*
 * Builds a swipeable tab screen of sales statistics pages. Each page is a SaleAnalysisFragment,
 * told which statistic to show by an int "type" in its argument Bundle. initView joins an
 * AnimatedSelectorTabHost and a ViewPager through TabsPagerAdapter, then adds the tabs in a fixed
 * order. One OnTabChangeListener looks up the fragment at the tab host's current index and calls
 * its initData, so a page's data is loaded when its tab becomes current.
 */
package com.veltavel.flyelephant.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.veltavel.flyelephant.adapter.TabsPagerAdapter;
import com.veltavel.flyelephant.ui.SaleAnalysisFragment;
import com.veltavel.flyelephant.view.AnimatedSelectorTabHost;
import com.veltavel.flyelephant.view.TabBarItem;
import com.veltavel.flyelephantb.R;

public class SaleAnalysisActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Tab tags passed to newTabSpec; setCurrentTabByTag and the first onTabChanged call find tabs
	 * by the same string, so each tag must stay unique among the added tabs.
	 */
	private static String SALE_COUNT = "sale_count";
	private static String ORDER_COUNT = "order_count";
	private static String PRODUCT_JOIN = "product_join_earnings";
	private static String EVENT_JOIN = "event_join_earnings";
	private static String MY_USER = "my_user";
	private static String NEW_ADD_VIP = "new_add_vip";
	private static String AVERAGE_PEND = "average_pend";

	private TextView mTitle;
	private ViewPager mViewPager;
	private AnimatedSelectorTabHost mTabHost;
	private TabsPagerAdapter mTabsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		initView();
	}

	private void initView() {
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		mTabHost = (AnimatedSelectorTabHost) findViewById(android.R.id.tabhost);
		mTabHost.SCREEN_TAB_COUNT = 4;
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(R.string.sale_analysis);
		// TabHost.setup() has to run before any tab is added below.
		mTabHost.setup();
		mTabHost.getSelectorView().setBackgroundColor(
				getResources().getColor(R.color.store_info_data_bg_start));
		mViewPager = (ViewPager) findViewById(R.id.mainpager);
		// The adapter receives both the tab host and the pager; mTablistener later asks it for the
		// item at the tab host's current index, which relies on tabs reaching the adapter in the
		// same order as the host.
		mTabsAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this,
				mTabHost, mViewPager);

		// initialize the items of TabBar
		TabBarItem itemSaleCount = new TabBarItem(this,
				R.layout.sale_analysis_headerbar);
		itemSaleCount.setText(R.string.sale_count_s);

		TabBarItem itemOrderCount = new TabBarItem(this,
				R.layout.sale_analysis_headerbar);
		itemOrderCount.setText(R.string.order_count);

		TabBarItem itemProductJoin = new TabBarItem(this,
				R.layout.sale_analysis_headerbar);
		itemProductJoin.setText(R.string.product_join_earnings);

		TabBarItem itemEventJoin = new TabBarItem(this,
				R.layout.sale_analysis_headerbar);
		itemEventJoin.setText(R.string.event_join_earnings);

		TabBarItem itemMyUser = new TabBarItem(this,
				R.layout.sale_analysis_headerbar);
		itemMyUser.setText(R.string.my_user);

		TabBarItem itemNewAddVip = new TabBarItem(this,
				R.layout.sale_analysis_headerbar);
		itemNewAddVip.setText(R.string.new_add_vip_s);
		
		TabBarItem itemAveragePend = new TabBarItem(this,
				R.layout.sale_analysis_headerbar);
		itemAveragePend.setText(R.string.average_pend);

		// initialize Bundle to transfer
		Bundle saleCountBundle = new Bundle();
		// The "type" value tells each SaleAnalysisFragment which statistic its page shows; the tab
		// calls below pair each tab's label with the bundle of the same name.
		saleCountBundle.putInt("type", 1);
		Bundle orderCountBundle = new Bundle();
		orderCountBundle.putInt("type", 2);
		Bundle productJoinBundle = new Bundle();
		productJoinBundle.putInt("type", 3);
		Bundle eventJoinBundle = new Bundle();
		eventJoinBundle.putInt("type", 4);
		Bundle myUserBundle = new Bundle();
		myUserBundle.putInt("type", 5);
		Bundle newAddVipBundle = new Bundle();
		newAddVipBundle.putInt("type", 6);
		Bundle averageBundle = new Bundle();
		averageBundle.putInt("type", 7);

		// The order of these calls sets the tab indices: 0 sale count (type 1), 1 order count
		// (type 2), 2 my user (type 5), 3 new VIPs (type 6), 4 average pend (type 7).
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(SaleAnalysisActivity.SALE_COUNT)
						.setIndicator(itemSaleCount),
				SaleAnalysisFragment.class, saleCountBundle);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(SaleAnalysisActivity.ORDER_COUNT)
						.setIndicator(itemOrderCount),
				SaleAnalysisFragment.class, orderCountBundle);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(SaleAnalysisActivity.MY_USER)
						.setIndicator(itemMyUser),
				SaleAnalysisFragment.class, myUserBundle);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(SaleAnalysisActivity.NEW_ADD_VIP)
						.setIndicator(itemNewAddVip),
				SaleAnalysisFragment.class, newAddVipBundle);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(SaleAnalysisActivity.AVERAGE_PEND)
						.setIndicator(itemAveragePend),
				SaleAnalysisFragment.class, averageBundle);
		
		// The first tab is selected and the listener is run by hand before it is registered, so
		// the opening page loads its data without waiting for a tab change event.
		mTabHost.setCurrentTabByTag(SaleAnalysisActivity.SALE_COUNT);
		mTablistener.onTabChanged(SaleAnalysisActivity.SALE_COUNT);
		mTabsAdapter.setTabChangeListener(mTablistener);

	}

	/**
	 * Ignores tabId and reads the tab host's current index instead, so it must run after the
	 * selection has changed; the unchecked cast holds because every tab added in initView uses
	 * SaleAnalysisFragment.
	 */
	TabHost.OnTabChangeListener mTablistener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			SaleAnalysisFragment fr = (SaleAnalysisFragment) mTabsAdapter
					.getItem(mTabHost.getCurrentTab());
			fr.initData();

		}
	};

	private void initData() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v("hua", "ORIENTATION_LANDSCAPE");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.v("hua", "ORIENTATION_PORTRAIT");
		}
	}

	/**
	 * Only the action bar back button is registered with this listener, and it closes the
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		System.gc();
		super.onResume();
	}
}

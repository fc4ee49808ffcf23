package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.veltavel.flyelephant.adapter.TabsPagerAdapter;
import com.veltavel.flyelephant.ui.GrideFragment;
import com.veltavel.flyelephant.view.AnimatedSelectorTabHost;
import com.veltavel.flyelephant.view.TabBarItem;
import com.veltavel.flyelephantb.R;

/**
 * Two GrideFragment tabs: own and joined products ("isProduct" true), own and joined events
 * ("isProduct" false), or the sale market's products and events ("isSaleMarket" true), which
 * the header's filter narrows.
 */
public class ProductManagerActivity extends FragmentActivity implements
		View.OnClickListener {

	private static String TAB_ONE = "tab_one";
	private static String TAB_TWO = "tab_two";

	private AnimatedSelectorTabHost mTabHost;
	private TabsPagerAdapter mTabsAdapter;
	private boolean isSaleMarket, isProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSaleMarket = getIntent().getBooleanExtra("isSaleMarket", false);
		isProduct = getIntent().getBooleanExtra("isProduct", false);
		setContentView(R.layout.product_manager_activity);
		initView();
	}

	private void initView() {
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.left_title).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title);

		mTabHost = (AnimatedSelectorTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.getSelectorView().setBackgroundColor(
				getResources().getColor(R.color.store_info_data_bg_start));
		ViewPager viewPager = (ViewPager) findViewById(R.id.mainpager);
		mTabsAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this,
				mTabHost, viewPager);

		// Own items (type 1) open a one-page detail; joined and market items have a join tab.
		if (isSaleMarket) {
			title.setText(R.string.sale_market);
			findViewById(R.id.filter_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.reset).setVisibility(View.GONE);
			findViewById(R.id.filter).setOnClickListener(this);
			addTab(TAB_ONE, R.string.sale_product, true, 1, false);
			addTab(TAB_TWO, R.string.event_product, false, 2, false);
		} else if (isProduct) {
			title.setText(R.string.product_manager);
			addTab(TAB_ONE, R.string.self_product, true, 1, true);
			addTab(TAB_TWO, R.string.join_product, true, 2, false);
		} else {
			title.setText(R.string.event_manager);
			addTab(TAB_ONE, R.string.self_event, false, 1, true);
			addTab(TAB_TWO, R.string.join_event, false, 2, false);
		}
		mTabHost.setCurrentTabByTag(TAB_ONE);
		mTabsAdapter.setTabChangeListener(mTablistener);
	}

	private void addTab(String tag, int text, boolean product, int type,
			boolean single) {
		TabBarItem item = new TabBarItem(this, R.layout.headertabbar_item);
		item.setText(text);
		Bundle args = new Bundle();
		args.putBoolean("isProduct", product);
		args.putInt("type", type);
		args.putBoolean("isSaleMarket", isSaleMarket);
		args.putBoolean("isSingle", single);
		mTabsAdapter.addTab(mTabHost.newTabSpec(tag).setIndicator(item),
				GrideFragment.class, args);
	}

	/**
	 * A page loads itself when its view is made; this retries a page whose first load has not
	 * come back yet.
	 */
	TabHost.OnTabChangeListener mTablistener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			((GrideFragment<?>) mTabsAdapter.getItem(mTabHost.getCurrentTab()))
					.TabChangLoad();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.filter:
			// The market's tab types are 1 products and 2 events, as the filter's "type" reads.
			Intent intent = new Intent(this, CommodityFilter.class);
			intent.putExtra("type", mTabHost.getCurrentTab() + 1);
			startActivity(intent);
			break;
		}
	}
}

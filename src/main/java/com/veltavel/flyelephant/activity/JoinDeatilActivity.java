/*
 * Reads its extras in onCreate before choosing a layout, since the single-page and tabbed modes
 * inflate different layouts with different views. In single mode one fragment is placed directly,
 * with all extras as its arguments. Otherwise a TabsPagerAdapter ties the TabHost to the
 * ViewPager, and each added page receives the same extras. The back button finishes the activity
 * in both modes.
 */
package com.veltavel.flyelephant.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.veltavel.flyelephant.adapter.TabsPagerAdapter;
import com.veltavel.flyelephant.ui.JoinDeatilFragment;
import com.veltavel.flyelephant.ui.JoinDeatilProductFragment;
import com.veltavel.flyelephant.view.AnimatedSelectorTabHost;
import com.veltavel.flyelephant.view.TabBarItem;
import com.veltavel.flyelephantb.R;

/**
 * Shows one JoinDeatilProductFragment inside R.id.single_layout, or, when "isSingle" is false, two
 * tabs: that detail and the JoinDeatilFragment. The title depends on the "isProduct" extra.
 */
public class JoinDeatilActivity extends FragmentActivity implements View.OnClickListener {

    private static String JOIN_DEATIL = "join_deatil", PRODUCT_DEATIL = "product_deatil";
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsPagerAdapter mTabsAdapter;
    private TextView mTitleText;
    private boolean isProduct, isSinglePage = false;
    private int type, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extras are absent, type is 1, isProduct and isSingle are false, and id is 0.
        type = getIntent().getIntExtra("type", 1);
        isProduct = getIntent().getBooleanExtra("isProduct", false);
        isSinglePage = getIntent().getBooleanExtra("isSingle", false);
        id = getIntent().getIntExtra("id", 0);
        // isSingle true picks the layout holding single_layout; otherwise the layout with the
        // tabhost and mainpager is used.
        setContentView(isSinglePage ? R.layout.single_join_product_deatil
                : R.layout.product_manager_activity);
        initView();
    }

    private void initView() {
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        mTitleText = (TextView) findViewById(R.id.title);
        // Worked: isProduct true gives the product title, while false or a missing extra gives the
        // event title.
        mTitleText.setText(isProduct ? R.string.product_deatil_s
                : R.string.event_deatil);
        if (!isSinglePage) {
            initTabs();
            return;
        }
        JoinDeatilProductFragment fragment = new JoinDeatilProductFragment();
        fragment.setArguments(getIntent().getExtras());
        // replace clears whatever sits in single_layout, so only this fragment shows there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.single_layout, fragment).commit();
    }

    private void initData() {
    }

    /** Both pages get the extras this activity was started with. */
    private void initTabs() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        ((AnimatedSelectorTabHost) mTabHost).getSelectorView().setBackgroundColor(
                getResources().getColor(R.color.store_info_data_bg_start));
        mViewPager = (ViewPager) findViewById(R.id.mainpager);
        mTabsAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this,
                mTabHost, mViewPager);
        // Tabs are added in this order, so the product detail is the first page and the join
        // detail the second.
        addTab(PRODUCT_DEATIL, R.string.product_deatil, JoinDeatilProductFragment.class);
        addTab(JOIN_DEATIL, R.string.join_deatil, JoinDeatilFragment.class);
        mTabsAdapter.setTabChangeListener(mTablistener);
    }

    /**
     * Each tab gets a TabBarItem inflated from headertabbar_item as its indicator, and the
     * activity's full extras as the page arguments.
     */
    private void addTab(String tag, int text, Class<?> page) {
        TabBarItem item = new TabBarItem(this, R.layout.headertabbar_item);
        item.setText(text);
        mTabsAdapter.addTab(mTabHost.newTabSpec(tag).setIndicator(item), page,
                getIntent().getExtras());
    }

    TabHost.OnTabChangeListener mTablistener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            JoinDeatilActivity.this.mTabsAdapter.getItem(
                    JoinDeatilActivity.this.mTabHost.getCurrentTab());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }
}

package com.veltavel.flyelephant.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.veltavel.flyelephant.adapter.TabsPagerAdapter;
import com.veltavel.flyelephant.ui.JoinDeatilProductFragment;
import com.veltavel.flyelephantb.R;

/**
 * Shows one JoinDeatilProductFragment inside R.id.single_layout. The title depends on the
 * "isProduct" extra.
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
        type = getIntent().getIntExtra("type", 1);
        isProduct = getIntent().getBooleanExtra("isProduct", false);
        isSinglePage = getIntent().getBooleanExtra("isSingle", false);
        id = getIntent().getIntExtra("id", 0);
        setContentView(R.layout.single_join_product_deatil);
        initView();
    }

    private void initView() {
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        mTitleText = (TextView) findViewById(R.id.title);
        // true shows the product title and false (the default) shows the event title.
        mTitleText.setText(isProduct ? R.string.product_deatil_s
                : R.string.event_deatil);
        JoinDeatilProductFragment fragment = new JoinDeatilProductFragment();
        // The fragment receives the same extras bundle this activity was started with.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.single_layout, fragment).commit();
    }

    private void initData() {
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

/*
 * Hosts two JoinApprovalActivity screens as tabs of an ActivityGroup, the first started with type
 * 1 and the second with type 2, and switches between them from a radio group. The tabs are looked
 * up by their tag strings, so the tab specs and onCheckedChanged must use the same constants.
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
 * 加盟审批
 */
public class JoinApprovalTableActivity extends ActivityGroup implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Holds whichever Intent was built last; it is only used while the tabs are added.
     */
    private Intent intent;

    public static String TABLE_JOIN_APPROVAL_PRODUCT = "table_join_approval_product", TABLE_JOIN_APPROVAL_EVENT = "table_join_approval_event";


    private TabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_table);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        mTabHost = (TabHost) findViewById(R.id.tabhost);
        mTabHost.setup();
        // This overload gives the TabHost the group's local activity manager, which tabs whose
        // content is an Intent need.
        mTabHost.setup(getLocalActivityManager());
        RadioButton radioButtonOne = (RadioButton) findViewById(R.id.radio_tab_one);
        RadioButton radioButtonTwo = (RadioButton) findViewById(R.id.radio_tab_two);
        radioButtonOne.setText("产品审批");
        radioButtonTwo.setText("活动审批");
        // A new Intent is built for each tab, so each tab keeps its own type extra.
        intent = new Intent(this, JoinApprovalActivity.class);
        intent.putExtra("type", 1);
        mTabHost.addTab(mTabHost.newTabSpec(TABLE_JOIN_APPROVAL_PRODUCT).setIndicator(
                TABLE_JOIN_APPROVAL_PRODUCT).setContent(intent));//每个Tab标签对应一个Activity
        intent = new Intent(this, JoinApprovalActivity.class);
        intent.putExtra("type", 2);
        mTabHost.addTab(mTabHost.newTabSpec(TABLE_JOIN_APPROVAL_EVENT).setIndicator(
                TABLE_JOIN_APPROVAL_EVENT).setContent(intent));

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.setVisibility(View.VISIBLE);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the first button selects the event tab.
        if (checkedId == R.id.radio_tab_one) {
            mTabHost.setCurrentTabByTag(TABLE_JOIN_APPROVAL_PRODUCT);
        } else {
            mTabHost.setCurrentTabByTag(TABLE_JOIN_APPROVAL_EVENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }

    }
}

/*
 * Hosts two embedded activities in a TabHost, a session list and a contact list, and switches
 * between them from a RadioGroup. Each tab's intent carries an "isSession" extra: true for the
 * session tab and false for the contact tab. The action-bar back button finishes the whole group.
 */
package com.veltavel.flyelephant.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.veltavel.flyelephantb.R;

public class TabSessionActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Each tag doubles as its tab's indicator label, and onCheckedChanged looks tabs up by it.
     */
    public static String TABLE_ALL_SESSION = "table_all_session";

    public static String TABLE_ALL_CONTACT = "table_all_contace";

    private TabHost mTabHost;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_session_table);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        
        mTabHost = (TabHost)findViewById(R.id.tabhost);
        mTabHost.setup();
        // Tabs whose content is an Intent need the LocalActivityManager form of setup. Without it,
        // addTab with intent content fails.
        mTabHost.setup(getLocalActivityManager());
        
        // A new Intent is built for each tab, so the contact tab's extra does not overwrite the
        // session tab's.
        intent = new Intent(this, IMSessionActivity.class);
        intent.putExtra("isSession", true);
        mTabHost.addTab(mTabHost.newTabSpec(TABLE_ALL_SESSION).setIndicator(TABLE_ALL_SESSION).setContent(intent));
        
        intent = new Intent(this, IMContactListActivity.class);
        intent.putExtra("isSession", false);
        mTabHost.addTab(mTabHost.newTabSpec(TABLE_ALL_CONTACT).setIndicator(TABLE_ALL_CONTACT).setContent(intent));
        
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.setVisibility(View.VISIBLE);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than radio_tab_one shows the contact tab. That includes -1, which
        // arrives when the group is cleared.
        if (checkedId == R.id.radio_tab_one) {
            mTabHost.setCurrentTabByTag(TABLE_ALL_SESSION);
        } else {
            mTabHost.setCurrentTabByTag(TABLE_ALL_CONTACT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_back:
            finish();
            break;

        default:
            break;
        }
    }

}

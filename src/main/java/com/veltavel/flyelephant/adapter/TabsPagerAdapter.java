package com.veltavel.flyelephant.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * One fragment page per tab, keeping the TabHost and the ViewPager in step: a tab change turns the
 * page, a swipe selects the tab. The tabs' own contents are empty views.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener,
		TabHost.TabContentFactory {

	private Context mContext;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private List<Fragment> mPages = new ArrayList<Fragment>();
	private TabHost.OnTabChangeListener mTabChangeListener;

	public TabsPagerAdapter(FragmentManager fm, Context context,
			TabHost tabHost, ViewPager pager) {
		super(fm);
		mContext = context;
		mTabHost = tabHost;
		mViewPager = pager;
		// Set before the first addTab, which already reports a tab change.
		mTabHost.setOnTabChangedListener(this);
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(this);
		mPages.add(Fragment.instantiate(mContext, clss.getName(), args));
		notifyDataSetChanged();
		mTabHost.addTab(tabSpec);
	}

	public void setTabChangeListener(TabHost.OnTabChangeListener listener) {
		mTabChangeListener = listener;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	/** The page shown at this position, the same instance the pager holds. */
	@Override
	public Fragment getItem(int position) {
		return mPages.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// After a restore the fragment manager hands back its own page: that one is live.
		Fragment page = (Fragment) super.instantiateItem(container, position);
		mPages.set(position, page);
		return page;
	}

	@Override
	public void onTabChanged(String tabId) {
		mViewPager.setCurrentItem(mTabHost.getCurrentTab());
		if (mTabChangeListener != null) {
			mTabChangeListener.onTabChanged(tabId);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mTabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

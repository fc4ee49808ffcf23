/*
 * Inflates each guide layout once into a fixed array and serves those same views to the ViewPager
 * through an inline PagerAdapter, which adds a page to the container when asked and removes it
 * again in destroyItem. Only the last page's to_login button gets a listener, and its click opens
 * LoginActivity and finishes the guide, so back does not return to it.
 */
package com.veltavel.flyelephant.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephantb.R;

/**
 * First-run guide pages; the last page leads on to the login screen.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private static final int[] PAGES = { R.layout.activity_guide_picture0_layout,
			R.layout.activity_guide_picture1_layout, R.layout.activity_guide_picture2_layout,
			R.layout.activity_guide_picture4_layout };

	/**
	 * Same length as PAGES and filled in initView before the adapter is set, so the adapter never
	 * reads an empty slot.
	 */
	private final View[] pages = new View[PAGES.length];

	@Override
	protected int setContentViewResId() {
		return R.layout.activity_guide_layout;
	}

	@Override
	protected void initView() {
		for (int i = 0; i < PAGES.length; i++) {
			pages[i] = View.inflate(this, PAGES[i], null);
		}
		// The last layout must contain a to_login view, or findViewById returns null and this call
		// fails.
		pages[PAGES.length - 1].findViewById(R.id.to_login).setOnClickListener(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The view itself is the page key, which isViewFromObject matches by identity;
				// because destroyItem removes it again, the same instance can be added back when
				// the page returns.
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// Finishing after the start keeps the guide out of the back stack.
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}

/*
 * Hosts tabs in a horizontally scrolling bar where each tab gets an equal share of the screen
 * width and a separate selector view slides under the chosen tab. setup() must run before
 * measuring or tab changes, because it looks up the selector, tab frame and scroll view that
 * onMeasure and onTabChanged use. The host registers itself as the framework's tab-change listener
 * and keeps the caller's listener in its own field. On each change it forwards the event, scrolls
 * the bar so the new tab is visible, and animates the selector from the previous tab index to the
 * new one.
 */
package com.veltavel.flyelephant.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.veltavel.flyelephantb.R;

public class AnimatedSelectorTabHost extends TabHost implements 
		TabHost.OnTabChangeListener {

	private View selector;
	private View tabframe;
	boolean firstLayout = true;
	/**
	 * Number of tabs that fit across the screen: widths use min(tab count, this), and scrolling
	 * treats this many tabs as the visible window.
	 */
	public int SCREEN_TAB_COUNT = 5;
	/**
	 * Width in pixels of one tab and of the selector. It is recomputed on every onMeasure and
	 * stays -1 before the first measure.
	 */
	int itemwidth = -1;
	private HorizontalScrollView scrollview;
	
	Handler mHandler = new Handler();

	public AnimatedSelectorTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Calls the superclass directly because setOnTabChangedListener is overridden here to
		// store the caller's listener, so the host itself stays the framework's listener.
		super.setOnTabChangedListener(this);
		
	}
	

	@Override
	public void setup(){
		super.setup();


		selector = findViewById(R.id.tabselector);
		tabframe = findViewById(R.id.tabwidgetframe);
		scrollview = (HorizontalScrollView) findViewById(R.id.barscrollview);
	}

	public View getSelectorView() {
		return selector;
	}
	
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();

	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		TabWidget tw = getTabWidget();
		
		// Get the screen width

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();  
        int width = metrics.widthPixels ;

		int count = Math.min(getTabWidget().getTabCount(), SCREEN_TAB_COUNT);

		// Example: a 1080-pixel screen with 3 tabs gives 360 each; with 8 tabs the count is capped
		// at 5, so each gets 216 and the rest are reached by scrolling.
		itemwidth = width / count;

		// Tab height comes from the intrinsic height of the frame's background drawable, so the
		// frame needs a background.
		int height = tabframe.getBackground().getIntrinsicHeight();

		// Each visible tab gets an equal share of the screen width,
		// at most SCREEN_TAB_COUNT tabs fit on the screen at once.

		ViewGroup.LayoutParams framelp = tabframe.getLayoutParams();
		framelp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		tabframe.setLayoutParams(framelp);

		ViewGroup.LayoutParams params = selector.getLayoutParams();
		params.width = itemwidth;
		selector.setLayoutParams(params);
		
		for (int i = 0; i < tw.getChildCount(); i++) {
			View c = tw.getChildAt(i);
			c.setMinimumWidth(itemwidth);
			LinearLayout.LayoutParams barparams = new LinearLayout.LayoutParams(itemwidth,height);
			c.setLayoutParams(barparams);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	
	/**
	 * Index of the tab selected before the current change; the selector animation starts from
	 * here.
	 */
	int lastTab = 0;
	/**
	 * Forwards the change to the registered listener, scrolls the new tab
	 * into view and animates the selector to it.
	 */
	@Override
	public void onTabChanged(String tabId) {
		
		if (isInEditMode()) return;
		
		mChangeListener.onTabChanged(tabId);
		
		
		//在scrollview中，当前tab不可见，scroll 到可见的范围内
		if (scrollview.getScrollX()+itemwidth*SCREEN_TAB_COUNT <= itemwidth*getCurrentTab()) {
			scrollview.smoothScrollTo(itemwidth*getCurrentTab(), 0);
		}else if (scrollview.getScrollX() > itemwidth*getCurrentTab()) {
			scrollview.smoothScrollTo(itemwidth*getCurrentTab(), 0);
		}
		
		if (lastTab < 0) {
			lastTab = getCurrentTab();
			selector.startAnimation(tabMoveAnimation(lastTab, lastTab));
		}else {
			selector.startAnimation(tabMoveAnimation(lastTab, getCurrentTab()));
			lastTab = getCurrentTab();
		}
	}

	@Override
	public void addTab(TabSpec tabSpec) {
		
		super.addTab(tabSpec);
	}
	
	//for listener
	private TabHost.OnTabChangeListener mChangeListener;
	
	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		mChangeListener = l;
	}
	
	/**
	 * 切换tab时，选择器的动画方法
	 * @param left tab切换前的选择器左边第几个单位
	 * @param right tab切换后的选择器左边第几个单位
	 */
	public Animation tabMoveAnimation(int left, int right){
		// RELATIVE_TO_SELF values are multiples of the selector's own width, which equals one tab
		// width, so going from 2 to 4 moves it from two to four tab widths right of its layout
		// position.
		Animation ani = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, left,	//x轴移动前所在的位置（相对自己的倍数）
				Animation.RELATIVE_TO_SELF, right,	//x轴移动后所在的位置
				Animation.RELATIVE_TO_SELF, 0,		//y轴移动前所在的位置
				Animation.RELATIVE_TO_SELF, 0);		//y轴移动后所在的位置

		ani.setDuration(300);
		ani.setInterpolator(new AccelerateInterpolator());
		
		// Keeps the selector at its end position after the animation, because the view's real
		// layout position never moves.
		ani.setFillAfter(true);
		
		return ani;
	}
	

}

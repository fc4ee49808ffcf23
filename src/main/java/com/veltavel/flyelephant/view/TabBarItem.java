/*
 * Wraps an inflated tab layout in a FrameLayout so the tab label can be set from a string
 * resource. Only the layout-id constructor finds the label; after the plain constructor, setText
 * does nothing.
 */
package com.veltavel.flyelephant.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltavel.flyelephantb.R;

public class TabBarItem extends FrameLayout {
	
	TextView mTextView;

	public TabBarItem(Context context) {
		super(context);
	}
	
	public TabBarItem(Context context,int layoutid){
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(layoutid, this);
		mTextView = (TextView) findViewById(R.id.tabbar_item); 
	}
	
	public void setText(int id){
		if (mTextView != null) {
			mTextView.setText(id);
		}
	}

}

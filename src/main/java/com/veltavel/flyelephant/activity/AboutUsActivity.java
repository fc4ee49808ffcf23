/*
 * Fills the about page through BaseActivity's hooks: the layout id, then the back button, title
 * and version line in initView, while initData has nothing to load.
 */
package com.veltavel.flyelephant.activity;

import android.view.View;
import android.widget.TextView;

import com.veltavel.flyelephant.BaseActivity;
import com.veltavel.flyelephant.util.Tools;
import com.veltavel.flyelephantb.R;

/**
 * About page: the app's name and installed version.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int setContentViewResId() {
		return R.layout.abuout_us;
	}

	/**
	 * The version line is the version_code string followed by the installed versionName, or by
	 * nothing when Tools.getVersionName cannot find the package.
	 */
	@Override
	protected void initView() {
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.about);
		((TextView) findViewById(R.id.tv_version_code)).setText(getString(R.string.version_code)
				.concat(Tools.getVersionName(this)));
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so every click that reaches here closes the
		// page.
		finish();
	}
}

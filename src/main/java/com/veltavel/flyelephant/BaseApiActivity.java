/*
 * Runs each ApiCallback result on the UI thread through runOnUiThread and hands it to the
 * subclass's onCallApiSuccess or onCallApiFailure, so those handlers can touch views safely. If
 * the callback is already on the UI thread, runOnUiThread runs it at once.
 */
package com.veltavel.flyelephant;

import com.sea_monster.core.exception.BaseException;
import com.sea_monster.core.network.AbstractHttpRequest;
import com.sea_monster.core.network.ApiCallback;

public abstract class BaseApiActivity extends BaseActivity implements ApiCallback{

	@Override
	public  void onComplete(final AbstractHttpRequest request, final Object obj) {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				onCallApiSuccess(request, obj);
			}
		});
	
	}

	

	@Override
	public void onFailure(final AbstractHttpRequest request, final BaseException e) {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				onCallApiFailure(request, e);
			}
		});
	
	}

	public abstract void onCallApiSuccess(final AbstractHttpRequest request, final Object obj);

	public abstract void onCallApiFailure(final AbstractHttpRequest request, final BaseException e);
}

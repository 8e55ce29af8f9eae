/*
 * Finishes the risky-app screen with result code 4 and a "RiskyNum" extra holding the app count,
 * or -1 when the adapter or the app list is null.
 */
package com.cyroza.engine.ui;

import android.content.Intent;
import android.view.View;

class ReturnClickListener implements View.OnClickListener {

	final RiskyAppActivity activity;

	ReturnClickListener(RiskyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int riskycount = -1;
		if (null != activity.adapter && null != activity.apps) {
			riskycount = activity.apps.size();
		}
		intent.putExtra("RiskyNum", riskycount);
		activity.setResult(4, intent);
		activity.finish();

	}

}

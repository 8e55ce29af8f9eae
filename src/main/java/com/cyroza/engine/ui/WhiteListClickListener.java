/*
 * Opens the white-list screen for a result with request code 5, then dismisses the activity's
 * popup.
 */
package com.cyroza.engine.ui;

import android.content.Intent;
import android.view.View;

class WhiteListClickListener implements View.OnClickListener {

	final RiskyAppActivity activity;

	WhiteListClickListener(RiskyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WhiteListActivity.class);
		activity.startActivityForResult(intent,
				5);
		activity.popup.dismiss();
	}

}

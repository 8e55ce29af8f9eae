/*
 * Starts WhiteListActivity with a plain intent and no request code, then dismisses the activity's
 * popupMenu, which must already exist.
 */
package com.cyroza.engine.ui;

import android.content.Intent;
import android.view.View;

/**
 * The more menu's ignore entry: opens the ignore list and closes the menu.
 */
class ResultIgnoreClickListener implements View.OnClickListener {

	final ResultActivity activity;

	ResultIgnoreClickListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, WhiteListActivity.class));
		activity.popupMenu.dismiss();
	}
}

/*
 * Sets result 5 with an empty intent before finishing, so the caller sees the same code as after
 * the back key.
 */
package com.cyroza.engine.ui;

import android.content.Intent;
import android.view.View;

/**
 * The title's back icon: leaves with result 5, as the back key does.
 */
class WhiteListBackListener implements View.OnClickListener {

	final WhiteListActivity activity;

	WhiteListBackListener(WhiteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(5, new Intent());
		activity.finish();
	}
}

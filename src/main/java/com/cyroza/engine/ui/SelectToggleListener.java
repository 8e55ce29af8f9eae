/*
 * Toggles the activity's popup: it is shown below the tapped view when hidden and dismissed
 * otherwise.
 */
package com.cyroza.engine.ui;

import android.view.View;

class SelectToggleListener implements View.OnClickListener {

	final RiskyAppActivity activity;

	SelectToggleListener(RiskyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.popup.isShowing()) {
			activity.popup.showBelow(v);
		} else {
			activity.popup.dismiss();
		}

	}

}

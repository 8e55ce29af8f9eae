/*
 * Click listener that holds its UpdateDialog and only calls dismiss on it, changing nothing else.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;

/**
 * Dismisses only; refreshState makes this button visible only in state 5.
 */
class UpdateDialogCancelListener implements View.OnClickListener {
	final UpdateDialog dialog;

	UpdateDialogCancelListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}

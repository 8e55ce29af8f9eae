/*
 * Dismisses the menu, shows an UpdateDialog and then asks UpdateEngineProvider to start a check
 * that reports to the dialog through an UpdateCheckHandler.
 */
package com.cyroza.engine.ui;

import android.view.View;

import com.cyroza.engine.download.UpdateEngineProvider;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.ui.widget.UpdateCheckHandler;
import com.cyroza.engine.ui.widget.UpdateDialog;

/**
 * The "upgrade" entry of the result screen's more menu: opens the update dialog and starts an
 * update check. A check that cannot start (refused licence, no network, one already running)
 * puts the dialog in its failed state at once.
 */
class ResultUpgradeClickListener implements View.OnClickListener {
	final ResultActivity activity;

	ResultUpgradeClickListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupMenu.dismiss();
		// The dialog is shown before the check starts, so a failure has a visible dialog to report
		// into.
		UpdateDialog dialog = new UpdateDialog(activity);
		dialog.show();
		int result = UpdateEngineProvider.getInstance(activity.getApplicationContext(), AVLA.getInstance())
				.startUpdateCheck(new UpdateCheckHandler(dialog));
		// Any non-zero start code counts as failure and sets state 5; on 0 the UpdateCheckHandler
		// drives the dialog from then on.
		if (result != 0) {
			dialog.setState(5);
		}
	}
}

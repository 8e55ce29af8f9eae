/*
 * Handles only CHECK_END itself and passes every other code to the UiHandler superclass. For
 * CHECK_END it fills the dialog's two version lines from an UpdateResult, then sets the dialog's
 * state.
 */
package com.cyroza.engine.ui.widget;

import android.os.Message;

import com.cyroza.engine.security.MessgeHelper;
import com.cyroza.engine.security.UiHandler;
import com.cyroza.engine.security.UpdateResult;
import com.cyroza.engine.security.util.ResourceIds;

/**
 * Shows the end of an update check in the dialog: the versions found (state 3), or the failed
 * state 5 when no reply came.
 */
public class UpdateCheckHandler extends UiHandler {
	final UpdateDialog dialog;

	public UpdateCheckHandler(UpdateDialog dialog) {
		super(dialog);
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MessgeHelper.CHECK_END) {
			super.handleMessage(msg);
		} else if (msg.obj == null) {
			dialog.setState(5);
		} else {
			UpdateResult result = (UpdateResult) msg.obj;
			// A flag of 1 shows the named "not update" string; any other value shows the info code
			// exactly as reported.
			dialog.setEngineVersion(result.primaryIsNew == 1 ? dialog.context.getString(
					ResourceIds.getStringId(dialog.context, "avl_engine_not_update")) : result.primaryInfoCode);
			dialog.setVirusDatabaseVersion(result.secondaryIsNew == 1 ? dialog.context.getString(
					ResourceIds.getStringId(dialog.context, "avl_not_update")) : result.secondaryInfoCode);
			dialog.setState(3);
		}
	}
}

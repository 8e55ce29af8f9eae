/*
 * For an installed app, passes the current AppInfo to the TaskDispatcher singleton's single
 * uninstall. For a file, it opens a type 3 MisinformationDialog with setCanDismiss(false) and the
 * shared action callback. The detail dialog closes in either case.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;

import com.cyroza.engine.remove.TaskDispatcher;

class DetailDialogUninstallListener implements View.OnClickListener {
    final DetailDialog dialog;

    DetailDialogUninstallListener(DetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!dialog.appInfo.isFile()) {
            TaskDispatcher.getInstance().uninstallSingle(dialog.appInfo);
        } else {
            MisinformationDialog misDialog = new MisinformationDialog(
                    dialog.context);
            misDialog.setCallback(dialog.actionCallback);
            misDialog.setCanDismiss(false);
            misDialog.showForType(dialog.appInfo, 3);
            misDialog.show();
        }
        dialog.dismiss();
    }
}

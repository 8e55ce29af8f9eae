/*
 * Handles the popup's first entry. It opens a type 1 MisinformationDialog for the dialog's current
 * app with the same action callback, logs event 1 with the app's file path, then closes the popup
 * and the detail dialog.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;

import com.cyroza.engine.security.log.LogFacade;

class DetailDialogPopupFirstListener implements View.OnClickListener {
    final DetailDialog dialog;

    DetailDialogPopupFirstListener(DetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MisinformationDialog misDialog = new MisinformationDialog(
                dialog.context);
        misDialog.setCallback(dialog.actionCallback);
        misDialog.showForType(dialog.appInfo, 1);
        LogFacade.logEvent(dialog.context, 1, dialog.appInfo
                .getFilePath());
        misDialog.show();
        dialog.popupMenu.dismiss();
        dialog.dismiss();
    }
}

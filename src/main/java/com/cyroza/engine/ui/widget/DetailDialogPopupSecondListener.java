/*
 * Handles the popup's second entry the same way as the first, but with type 2 and no logged event:
 * it opens a MisinformationDialog for the current app, then closes the popup and the detail
 * dialog.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;

class DetailDialogPopupSecondListener implements View.OnClickListener {
    final DetailDialog dialog;

    DetailDialogPopupSecondListener(DetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MisinformationDialog misDialog = new MisinformationDialog(
                dialog.context);
        misDialog.setCallback(dialog.actionCallback);
        misDialog.showForType(dialog.appInfo, 2);
        misDialog.show();
        dialog.popupMenu.dismiss();
        dialog.dismiss();
    }
}

/*
 * Closes the detail dialog on click; the dialog's dismiss override also hides the three
 * description items.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;

class DetailDialogCloseListener implements View.OnClickListener {
    final DetailDialog dialog;

    DetailDialogCloseListener(DetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

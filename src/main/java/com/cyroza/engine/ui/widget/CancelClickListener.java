/*
 * Closes its MisinformationDialog on click; the dialog's constructor attaches it to the cancel
 * button.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final MisinformationDialog dialog;

    CancelClickListener(MisinformationDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}

/*
 * Toggles the detail dialog's popup menu on click: if it is hidden, it is shown at the top-right
 * with a y offset of 70; otherwise it is dismissed.
 */
package com.cyroza.engine.ui.widget;

import android.view.Gravity;
import android.view.View;

class DetailDialogMoreListener implements View.OnClickListener {
    final DetailDialog dialog;

    DetailDialogMoreListener(DetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!dialog.popupMenu.isShowing()) {
            dialog.popupMenu.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0,
                    70);
        } else {
            dialog.popupMenu.dismiss();
        }
    }
}

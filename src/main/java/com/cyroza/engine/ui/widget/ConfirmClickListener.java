/*
 * Handles the confirm button of MisinformationDialog by branching on the dialog's type field,
 * which showForType sets. Type 1 passes the app and callback to TaskDispatcher.ignore and type 3
 * to TaskDispatcher.uninstall, each then closing the dialog. Any other type reads the checkboxes
 * and starts a SubmitTask only when something is ticked and a network type other than -1 is
 * reported.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;
import android.widget.Toast;

import com.cyroza.engine.remove.TaskDispatcher;
import com.cyroza.engine.cloud.CloudScanner;
import com.cyroza.engine.security.util.ResourceIds;

class ConfirmClickListener implements View.OnClickListener {
    final MisinformationDialog dialog;

    ConfirmClickListener(MisinformationDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        int type = this.dialog.type;
        if (type == 1) {
            TaskDispatcher.getInstance().ignore(this.dialog.appInfo, this.dialog.callback);
            this.dialog.dismiss();
        } else if (type == 3) {
            TaskDispatcher.getInstance().uninstall(this.dialog.appInfo, this.dialog.callback);
            this.dialog.dismiss();
        } else {
            // Called here for its side effect of setting feedbackEmpty; the returned string is
            // discarded and SubmitTask collects it again in the background.
            this.dialog.collectFeedback();
            if (this.dialog.feedbackEmpty) {
                Toast.makeText(this.dialog.context, this.dialog.context.getString(ResourceIds.getStringId(dialog.context,"avl_no_select")), Toast.LENGTH_LONG).show();
            } else {
                int networkType = CloudScanner.getNetworkType(this.dialog.getContext());
                if (networkType != -1) {
                    new SubmitTask(this.dialog).execute(new Integer[]{Integer.valueOf(networkType)});
                } else {
                    Toast.makeText(this.dialog.context, this.dialog.context.getString(ResourceIds.getStringId(dialog.context,"avl_no_network")), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}

/*
 * Drives UpdateDialog from message.what: any non-negative value is set on the progress bar. The
 * value 100 shows the avl_update_over toast, and -1 or -2 shows avl_update_def; after any of these
 * three the dialog is dismissed and clearInstance is called.
 */
package com.cyroza.engine.ui.widget;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyroza.engine.security.util.ResourceIds;

class UpdateHandler extends Handler {
    final UpdateDialog owner;

    UpdateHandler(UpdateDialog dialog) {
        this.owner = dialog;
    }

    public void handleMessage(Message message) {
        if (message.what >= 0) {
            owner.progressBar.setProgress(message.what);
        }
        // The checks are independent ifs, so 100 first sets the progress bar above and then closes
        // the dialog.
        if (message.what == 100) {
            Toast.makeText(this.owner.context, ResourceIds.getStringId(owner.context,"avl_update_over"), Toast.LENGTH_LONG).show();
            this.owner.dismiss();
            this.owner.clearInstance();
        }
        if (message.what == -1) {
            Toast.makeText(this.owner.context, ResourceIds.getStringId(owner.context,"avl_update_def"), Toast.LENGTH_LONG).show();
            this.owner.dismiss();
            this.owner.clearInstance();
        }
        if (message.what == -2) {
            Toast.makeText(this.owner.context, ResourceIds.getStringId(owner.context,"avl_update_def"), Toast.LENGTH_LONG).show();
            this.owner.dismiss();
            this.owner.clearInstance();
        }
    }
}

/*
 * Sends misinformation feedback for the dialog's app off the UI thread and reports the outcome
 * with a toast. onPreExecute relabels and disables the confirm button. doInBackground casts the
 * raw params to Integer[] for submitFeedback, which passes the app identifier, the checkbox string
 * and the virus name to FeedbackClient.submit. onSubmitResult treats 0 as success and closes the
 * dialog; any other result restores the confirm label, and in both cases both buttons are made
 * clickable again.
 */
package com.cyroza.engine.ui.widget;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cyroza.engine.net.FeedbackClient;
import com.cyroza.engine.security.util.ResourceIds;

class SubmitTask extends AsyncTask {
    final MisinformationDialog dialog;

    SubmitTask(MisinformationDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Runs off the UI thread. params[0] is the network type passed by ConfirmClickListener.
     */
    protected Integer submitFeedback(Integer... params) {
        int networkType = params[0];
        // collectFeedback runs on the background thread here and reads the checkbox states at that
        // moment.
        return new FeedbackClient().submit(this.dialog.appInfo.getIdentifier(), this.dialog.collectFeedback(), this.dialog.appInfo.getVirusName(), null, networkType);
    }

    protected void onSubmitResult(Integer result) {
        if (result.intValue() == 0) {
            Toast.makeText(this.dialog.context, this.dialog.context.getString(ResourceIds.getStringId(dialog.context,"avl_submit_ok")), Toast.LENGTH_LONG).show();
            this.dialog.dismiss();
        } else {
            Toast.makeText(this.dialog.context, this.dialog.context.getString(ResourceIds.getStringId(dialog.context,"avl_submit_no")), Toast.LENGTH_LONG).show();
            this.dialog.confirmButton.setText(ResourceIds.getStringId(dialog.context,"avl_misinformation"));
        }
        this.dialog.confirmButton.setClickable(true);
        this.dialog.cancelButton.setClickable(true);
    }

    protected void onPreExecute() {
        this.dialog.confirmButton.setText(ResourceIds.getStringId(dialog.context,"avl_submission"));
        this.dialog.confirmButton.setClickable(false);
    }

    protected Object doInBackground(Object[] params) {
        return submitFeedback((Integer[]) params);
    }

    protected void onPostExecute(Object result) {
        onSubmitResult((Integer) result);
    }
}

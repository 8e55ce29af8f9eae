/*
 * Removes a list of scan results from storage on a worker thread, then clears the stored results,
 * saves, and tells the processor on the UI thread.
 */
package com.cyroza.engine.remove;

import android.app.Activity;
import android.content.Context;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.result.AppProcessor;
import com.cyroza.engine.task.BaseAppTask;
import com.cyroza.engine.security.AppListLoader;
import com.cyroza.engine.security.content.AppInfo;

import java.util.List;

public class BatchCleanTask extends BaseAppTask implements Runnable {
	private List apps = null;

	protected BatchCleanTask(Context context, AVLScanResultCallback callback) {
		super(context, callback);
	}

	private void cleanApps() {
		// A null or empty list skips the storage update and sends no notification.
		if (apps != null && !apps.isEmpty()) {
			// Uses its own AppListLoader rather than the inherited helper.
			AppListLoader helper = new AppListLoader(context);
			helper.removeResults(apps);
			helper.clearResults();
			helper.save();

			((Activity) context).runOnUiThread(new BatchCleanNotifier(this));
		}
	}

	protected void startThread(AppInfo appInfo, AppProcessor processor) {
		new Thread(this).start();
	}

	public void startBatch(List appList, AppProcessor processor) {
		this.apps = appList;
		this.processor = processor;
		startThread(null, null);
	}

	public void run() {
		cleanApps();
	}
}

/*
 * Adds one app to the ignore list on a worker thread, removes its scan result, saves, and then
 * posts IgnoreNotifier to the UI thread.
 */
package com.cyroza.engine.remove;

import android.app.Activity;
import android.content.Context;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.result.AppProcessor;
import com.cyroza.engine.task.BaseAppTask;
import com.cyroza.engine.security.content.AppInfo;

public class IgnoreTask extends BaseAppTask implements Runnable {

	public IgnoreTask(Context context, AVLScanResultCallback callback) {
		super(context, callback);
	}

	public void startIgnore(AppInfo appInfo, AppProcessor processor) {
		// Fields are bound before the thread starts so run sees them.
		bind(appInfo, processor);
		new Thread(this).start();
	}

	public void bind(AppInfo appInfo, AppProcessor processor) {
		this.appInfo = appInfo;
		this.processor = processor;
	}

	public void run() {
		// A null appInfo does nothing and sends no notification.
		if (appInfo != null) {
			String packageName = appInfo.getPackageName();
			String virusName = appInfo.getVirusName();
			String apkPath = appInfo.getPath();
			int type = appInfo.getType();
			boolean isApk = appInfo.isApk();
			// apk files are ignored by path (kind 0), installed apps by package name (kind 1)
			if (isApk) {
				helper.addIgnore(apkPath, 0, virusName, type);
			} else {
				helper.addIgnore(packageName, 1, virusName, type);
			}
			// The result is removed by path for both kinds of entry.
			helper.removeResult(appInfo.getPath());
			helper.save();

			((Activity) context).runOnUiThread(new IgnoreNotifier(this));
		}
	}
}

/*
 * Rebuilds the black and risky lists from stored scan results on a worker thread started by
 * start(). Entries that are gone or on the ignore list are dropped. It then posts ApkLoadNotifier
 * so the listener receives both lists on the UI thread. The listener is read only when that
 * notifier runs, after the loop.
 */
package com.cyroza.engine.display;

import android.app.Activity;
import android.content.Context;

import com.cyroza.engine.result.ResultListener;
import com.cyroza.engine.task.BaseTask;
import com.cyroza.engine.apputil.AppUtils;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.content.AppTypeChecker;
import com.cyroza.engine.security.content.IgnoreEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only stored results whose package is still installed or whose file still exists. Type 1
 * entries go into blackList and type 2 entries into riskyList.
 */
public class ApkLoader extends BaseTask implements Runnable {
	/**
	 * Set by DisplayLoader before start(); when null the finished lists are delivered to no one.
	 */
	ResultListener listener;

	public ApkLoader(Context context) {
		super(context);
		blackList = new ArrayList();
		riskyList = new ArrayList();
	}

	protected void start() {
		running = true;
		new Thread(this).start();
	}

	protected void setListener(ResultListener resultListener) {
		this.listener = resultListener;
	}

	public void run() {
		if (helper != null) {
			List appList = helper.getResultList();
			List ignoreList = helper.getIgnoreList();
			int initSize = appList.size();
			for (int i = 0; i < initSize; i++) {
				if (!running) {
					break;
				}
				AppInfo appInfo = (AppInfo) appList.get(i);
				String packageName = appInfo.getPackageName();
				if (packageName != null) {
					boolean installed = AppUtils.isPackageInstalled(packageName, packageManager);
					if (!installed) {
						continue;
					}
					appInfo.setApk(false);
				} else {
					// File entries are matched against the ignore list by path, since packageName
					// now holds the path.
					packageName = appInfo.getPath();
					File file = new File(packageName);
					if (!file.exists()) {
						continue;
					}
					appInfo.setApk(true);
				}

				int type = appInfo.getType();
				// For type 2 the isApk flag set above is replaced by AppTypeChecker's verdict.
				if (type == 2) {
					boolean isApkFile = AppTypeChecker.isApkFile(appInfo);
					appInfo.setApk(isApkFile);
				}

				// entries on the ignore list are dropped from the results
				int ignoreSize = ignoreList.size();
				for (int j = 0; j < ignoreSize; j++) {
					if (((IgnoreEntry) ignoreList.get(j)).getTarget()
							.equals(packageName)) {
						appList.remove(appInfo);
						initSize--;
						// Stepping back keeps the next entry from being skipped: with three
						// entries, removing index 1 sets i to 0, and the loop's increment lands on
						// the former index 2, now at 1; initSize shrinks with it so the bound
						// matches the shorter list.
						i--;
						appInfo = null;
						break;
					}
				}
				if (appInfo != null) {
					type = appInfo.getType();
					if (type == 1) {
						blackList.add(appInfo);
					} else if (type == 2) {
						riskyList.add(appInfo);
					}
				}
			}

			((Activity) context).runOnUiThread(new ApkLoadNotifier(this));
		}
	}
}

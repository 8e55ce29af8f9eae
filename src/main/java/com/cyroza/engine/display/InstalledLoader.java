/*
 * Builds the black and risky lists from the ignore list rather than from scan results, on a worker
 * thread started by start(). Each ignore entry whose package or file is still present becomes a
 * fresh AppInfo. Entries whose target has gone are removed from the ignore list through the
 * helper. When the loop ends, InstalledLoadNotifier delivers both lists to the listener on the UI
 * thread.
 */
package com.cyroza.engine.display;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cyroza.engine.result.ResultListener;
import com.cyroza.engine.task.BaseTask;
import com.cyroza.engine.apputil.AppUtils;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.content.IgnoreEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstalledLoader extends BaseTask implements Runnable {
	ResultListener listener;

	public InstalledLoader(Context context) {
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
			List ignoreList = helper.getIgnoreList();
			int size = ignoreList.size();
			// The loop stops early once running is false, but the notifier is still posted with
			// whatever was collected.
			for (int i = 0; i < size; i++) {
				if (!running) {
					break;
				}
				IgnoreEntry entry = (IgnoreEntry) ignoreList
						.get(i);
				AppInfo installedAppInfo = new AppInfo();
				int kind = entry.getKind();
				// kind 1: installed package, kind 0: apk file
				if (kind == 1) {
					boolean installed = AppUtils.isPackageInstalled(
							entry.getTarget(), packageManager);
					if (!installed) {
						helper.removeIgnore(entry.getTarget());
						continue;
					}
					ApplicationInfo applicationInfo;
					try {
						// Label, version and source path come from the package manager; type and
						// virus name are copied from the ignore entry.
						applicationInfo = packageManager.getApplicationInfo(
								entry.getTarget(), 0);
						String packageName = entry.getTarget();
						installedAppInfo.setPackageName(packageName);
						installedAppInfo.setVersionName(packageManager.getPackageInfo(
								packageName, 0).versionName);
						installedAppInfo.setLabel(applicationInfo.loadLabel(packageManager)
								.toString());
						installedAppInfo.setApk(false);
						installedAppInfo.setVirusName(entry.getVirusName());
						installedAppInfo.setType(entry.getType());
						installedAppInfo.setPath(applicationInfo.sourceDir);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				} else if (kind == 0) {
					File file = new File(entry.getTarget());
					if (!file.exists()) {
						helper.removeIgnore(entry.getTarget());
						continue;
					}
					installedAppInfo.setApk(true);
					installedAppInfo.setType(entry.getType());
					installedAppInfo.setPath(entry.getTarget());
					installedAppInfo.setVirusName(entry.getVirusName());
				}
				int resultType = installedAppInfo.getType();
				if (resultType == 1) {
					blackList.add(installedAppInfo);
				} else if (resultType == 2) {
					riskyList.add(installedAppInfo);
				}
			}

			((Activity) context)
					.runOnUiThread(new InstalledLoadNotifier(this));
		}
	}
}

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

/**
 * Builds AppInfo entries from the ignore list and prunes entries whose package or file no longer
 * exists.
 */
public class InstalledLoader extends BaseTask implements Runnable {
	ResultListener listener;

	public InstalledLoader(Context context) {
		super(context);
		apps = new ArrayList();
		resultList = new ArrayList();
	}

	protected void start() {
		running = true;
		new Thread(this).start();
	}

	protected void setListener(ResultListener resultListener) {
		this.listener = resultListener;
	}

	/**
	 * Runs on a worker thread. The context must be an Activity for the final UI-thread callback.
	 */
	public void run() {
		if (helper != null) {
			List processList = helper.getIgnoreList();
			int size = processList.size();
			for (int i = 0; i < size; i++) {
				if (!running) {
					break;
				}
				IgnoreEntry fileInfo = (IgnoreEntry) processList
						.get(i);
				AppInfo installedAppInfo = new AppInfo();
				int type = fileInfo.getKind();
				// kind 1: installed package, kind 0: apk file
				if (type == 1) {
					// Packages that are no longer installed are removed from the ignore list and
					// skipped.
					boolean result = AppUtils.isPackageInstalled(
							fileInfo.getTarget(), packageManager);
					if (!result) {
						helper.removeIgnore(fileInfo.getTarget());
						continue;
					}
					ApplicationInfo packageInfo;
					try {
						packageInfo = packageManager.getApplicationInfo(
								fileInfo.getTarget(), 0);
						String packageName = fileInfo.getTarget();
						installedAppInfo.setPackageName(packageName);
						installedAppInfo.setVersionName(packageManager.getPackageInfo(
								packageName, 0).versionName);
						installedAppInfo.setLabel(packageInfo.loadLabel(packageManager)
								.toString());
						installedAppInfo.setApk(false);
						installedAppInfo.setVirusName(fileInfo.getVirusName());
						installedAppInfo.setType(fileInfo.getType());
						installedAppInfo.setPath(packageInfo.sourceDir);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				} else if (type == 0) {
					// For kind 0, the target is a file path, and a missing file is pruned from the
					// ignore list.
					File file = new File(fileInfo.getTarget());
					if (!file.exists()) {
						helper.removeIgnore(fileInfo.getTarget());
						continue;
					}
					installedAppInfo.setApk(true);
					installedAppInfo.setType(fileInfo.getType());
					installedAppInfo.setPath(fileInfo.getTarget());
					installedAppInfo.setVirusName(fileInfo.getVirusName());
				}
				// Only types 1 and 2 are kept. Entries of any other kind stay unfilled and are
				// dropped here.
				int resultType = installedAppInfo.getType();
				if (resultType == 1) {
					apps.add(installedAppInfo);
				} else if (resultType == 2) {
					resultList.add(installedAppInfo);
				}
			}

			((Activity) context)
					.runOnUiThread(new InstalledLoadNotifier(this));
		}
	}
}

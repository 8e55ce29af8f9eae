/*
 * Uninstalls a list of apps one after another on a single worker thread. APK files go through
 * UninstallTask synchronously and leave the list once their file is gone. Installed apps go
 * through SingleRemover with no processor.
 */
package com.cyroza.engine.remove;

import android.content.Context;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.result.AppProcessor;
import com.cyroza.engine.task.BaseAppTask;
import com.cyroza.engine.security.content.AppInfo;

import java.io.File;
import java.util.List;

public class BatchUninstallTask extends BaseAppTask implements Runnable {
	private List apps = null;
	private SingleRemover singleRemover = null;

	protected BatchUninstallTask(Context context,
			AVLScanResultCallback callback) {
		super(context, callback);
		singleRemover = new SingleRemover(context, callback);
	}

	private void removeAll() {
		if (apps != null) {
			// The list is the caller's own, so removals here change it; i and initSize step back
			// together so the entry that shifts into slot i is not skipped.
			int initSize = apps.size();
			for (int i = 0; i < initSize; i++) {
				AppInfo appInfo = (AppInfo) apps.get(i);
				boolean isApk = appInfo.isApk();
				if (isApk) {
					String apkPath = appInfo.getPath();
					new UninstallTask(context, callback).uninstallSync(appInfo,
							processor);
					File file = new File(apkPath);
					boolean exists = file.exists();
					if (!exists) {
						apps.remove(appInfo);
						i--;
						initSize--;
					}
				} else {
					singleRemover.remove(appInfo, null);
				}
			}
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
		removeAll();
	}
}

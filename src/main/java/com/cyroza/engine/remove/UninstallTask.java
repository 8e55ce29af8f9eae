/*
 * Deletes one app's file, either on a new thread through uninstall or on the caller's thread
 * through uninstallSync. It then posts UninstallFinishedNotifier to confirm on the UI thread.
 */
package com.cyroza.engine.remove;

import android.app.Activity;
import android.content.Context;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.result.AppProcessor;
import com.cyroza.engine.task.BaseAppTask;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.util.NativeLibInstaller;

/**
 * @ClassName: UninstallTask
 * @Description: <p>
 *               卸载单个普通应用
 * 
 */
public class UninstallTask extends BaseAppTask implements Runnable {

	protected UninstallTask(Context context, AVLScanResultCallback callback) {
		super(context, callback);
	}

	public void uninstall(AppInfo appInfo, AppProcessor processor) {
		bind(appInfo, processor);
		new Thread(this).start();
	}

	public void uninstallSync(AppInfo appInfo, AppProcessor processor) {
		bind(appInfo, processor);
		run();
	}

	protected void bind(AppInfo appInfo, AppProcessor processor) {
		this.appInfo = appInfo;
		this.processor = processor;
	}

	public void run() {
		if (appInfo != null) {
			String appPath = appInfo.getPath();
			String packageName = appInfo.getPackageName();
			String virusName = appInfo.getVirusName();
			// The callback gets the first chance; the file is deleted here only if it returns
			// false or there is no callback.
			if (callback != null) {
				boolean handled = callback.doUninstall(packageName, appPath,
						virusName);
				if (!handled) {
					NativeLibInstaller.deleteFileSafely(context, appPath);
				}
			} else {
				NativeLibInstaller.deleteFileSafely(context, appPath);
			}
			((Activity) context).runOnUiThread(new UninstallFinishedNotifier(
					this, appPath));
		}
	}
}

package com.cyroza.engine.remove;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.result.AppProcessor;
import com.cyroza.engine.task.BaseAppTask;
import com.cyroza.engine.apputil.AppUtils;
import com.cyroza.engine.core.resource.ResourceHelper;
import com.cyroza.engine.security.content.AppInfo;

/**
 * @ClassName: SingleRemover
 * @Description: 卸载单条记录
 * 
 */
public class SingleRemover extends BaseAppTask {

	protected SingleRemover(Context context, AVLScanResultCallback callback) {
		super(context, callback);
	}

	/**
	 * The toast is posted to the main thread, because the batch uninstall calls this from its
	 * worker thread.
	 */
	private void showWarning(final AppInfo appInfo) {
		int kind = appInfo.getAppKind();
		// kind 1 is a system app, which cannot be uninstalled
		if (kind != 1) {
			AppUtils.uninstallAppForResult(appInfo, context, 17);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, ResourceHelper.getString(context, "avl_sysapp"), Toast.LENGTH_LONG)
							.show();
				}
			});
		}
	}

	/**
	 * A callback returning true has handled the removal. Otherwise, or with no callback,
	 * showWarning either uninstalls the app or shows the system-app warning.
	 */
	public void remove(AppInfo appInfo, AppProcessor processor) {
		if (appInfo != null) {
			String appPath = appInfo.getPath();
			String packageName = appInfo.getPackageName();
			String virusName = appInfo.getVirusName();
			if (callback != null) {
				boolean handled = callback.doUninstall(packageName, appPath,
						virusName);
				if (!handled) {
					showWarning(appInfo);
				}
			} else {
				showWarning(appInfo);
			}
		}
	}
}

package com.cyroza.engine.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cyroza.engine.apputil.AppUtils;
import com.cyroza.engine.security.content.AppInfo;

/**
 * The package checks of AppUtils under the names the loaders and removers call.
 */
public class PackageUtils {
	public static boolean isInstalled(String packageName, PackageManager pm) {
		return AppUtils.isPackageInstalled(packageName, pm);
	}

	public static AppInfo uninstall(AppInfo appInfo, Context context, int requestCode) {
		return AppUtils.uninstallAppForResult(appInfo, context, requestCode);
	}
}

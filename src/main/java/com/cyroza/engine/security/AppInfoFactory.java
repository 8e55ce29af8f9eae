/*
 * Copies the package name and first-install time from a PackageInfo into a new AppInfo. When the
 * PackageInfo carries an ApplicationInfo, it also copies the display label, the APK path and a 0/1
 * system flag.
 */
package com.cyroza.engine.security;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyroza.engine.security.content.AppInfo;

/**
 * Builds the AppInfo of an installed package.
 */
public class AppInfoFactory {
	public static AppInfo create(PackageInfo packageInfo, PackageManager pm) {
		AppInfo appInfo = new AppInfo();
		ApplicationInfo applicationInfo = packageInfo.applicationInfo;
		appInfo.setPackageName(packageInfo.packageName);
		appInfo.setInstallTime(packageInfo.firstInstallTime);
		if (applicationInfo != null) {
			// loadLabel falls back to the package name when the app declares no label.
			appInfo.setLabel(applicationInfo.loadLabel(pm).toString());
			appInfo.setPath(applicationInfo.sourceDir);
			appInfo.setSystemFlag((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0);
		}
		return appInfo;
	}
}

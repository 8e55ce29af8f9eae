/*
 * Returns the app's version name, or null when the name is null or empty. An empty string is
 * returned only when the package lookup throws.
 */
package com.cyroza.engine.security.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {
	
	public static String getVersionName(Context context) {
		String version = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pkgInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			version = pkgInfo.versionName;
			if (version != null && version.length() > 0) {
				return version;
			}
			version = null;
		} catch (Exception e) {
		}
		return version;
	}

}

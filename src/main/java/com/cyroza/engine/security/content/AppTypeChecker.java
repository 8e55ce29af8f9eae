/*
 * True only for an item with no package name but a path; the apk flag AppInfo keeps is not
 * consulted.
 */
package com.cyroza.engine.security.content;

/**
 * Tells a loose file (an apk on storage) from an installed package.
 */
public class AppTypeChecker {
	public static boolean isApkFile(AppInfo appInfo) {
		return appInfo.getPackageName() == null && appInfo.getPath() != null;
	}
}

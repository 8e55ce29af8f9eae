/*
 * Callbacks that scan result views raise on click: uninstall an app, delete a file, or handle a
 * click on the entry layout.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;

import com.cyroza.engine.security.content.AppInfo;

/***
 * 结果界面:监听
 * 
 */
public interface ScanResultListener {

	void uninstallClick(AppInfo appInfo, String description);

	void deleteApkClick(AppInfo appInfo);

	void layoutClick(AppInfo appInfo, String description, View view);
}

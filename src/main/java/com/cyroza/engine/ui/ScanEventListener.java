/*
 * Handles scan-handler events for ScanResultFragment. During a scan, onItemAdded collects verified
 * entries into the fragment's pending lists, and onFinish copies them into the visible lists,
 * expands the groups and reports the counts to the host. onProcess walks pendingUninstallList with
 * currentIndex and asks the host callback before each uninstall or delete. onRemoveOne removes a
 * single APK file.
 */
package com.cyroza.engine.ui;

import android.view.View;

import com.cyroza.engine.apputil.AppUtils;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.util.NativeLibInstaller;
import com.cyroza.engine.ui.handler.UiHandler;
import com.cyroza.engine.ui.scan.ScanHandler;

import java.io.File;

class ScanEventListener extends UiHandler {

	final ScanResultFragment fragment;

	ScanEventListener(ScanResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProcess(Object obj, int arg1, int arg2) {
		// Nothing happens once currentIndex reaches the list size, which ends the batch.
		if (null != fragment.pendingUninstallList
				&& fragment.currentIndex < fragment.pendingUninstallList
						.size()) {
			AppInfo app = (AppInfo) fragment.pendingUninstallList
					.get(fragment.currentIndex);
			if (!app.getApkPath().startsWith("/system/app")
					&& null != app.getPackageName() && !app.isApkFile()) {
				// A doUninstall result of true means the host handled it, so the system uninstall
				// is skipped. With no callback, the uninstall proceeds. No PROCESS message is sent here;
				// the next one comes from verifyAppRemoved on resume.
				boolean proceed = null != fragment.scanCallback ? !fragment.scanCallback
						.doUninstall(app.getPackageName(), app.getApkPath(),
								app.getVirusName())
						: true;
				if (proceed) {
					fragment.setSelectedApp(AppUtils
							.uninstallAppForResult(
									app, fragment.context,
									2));
				}
				else{
					fragment.setSelectedApp(app);
				}
				fragment.currentIndex++;

			} else if (app.isApkFile()) {
				boolean proceed = null != fragment.scanCallback ? !fragment.scanCallback
						.doUninstall(null, app.getApkPath(), app.getVirusName())
						: true;
				if (proceed)
					if (NativeLibInstaller.deleteFile(app.getApkPath())) {
						fragment.removeItem(app);
					}
				fragment.currentIndex++;
				fragment.uiHandler.sendEmptyMessage(ScanHandler.PROCESS);

			} else {
				// Reached for entries under /system/app or with no package name, which are
				// skipped.
				fragment.currentIndex++;
				fragment.uiHandler.sendEmptyMessage(ScanHandler.PROCESS);
			}
		}
	}

	@Override
	public void onComplete(Object obj, int arg1, int arg2) {

	}

	@Override
	public void onCancel(Object obj, int arg1, int arg2) {

	}

	@Override
	public void onRemoveOne(Object obj, int arg1, int arg2) {
		AppInfo app = (AppInfo) obj;
		boolean proceed = null != fragment.scanCallback ? !fragment.scanCallback
				.doUninstall(null, app.getApkPath(), app.getVirusName()) : true;
		if (proceed) {
			NativeLibInstaller.deleteFile(app.getApkPath());
		}
		// The entry is removed whenever the file is gone, whether it was deleted here or by the
		// host.
		File f = new File(app.getApkPath());
		if (!f.exists())
			fragment.removeItem(app);

	}

	@Override
	public void onReset(Object obj, int arg1, int arg2) {

	}

	@Override
	public void onFinish(Object obj, int arg1, int arg2) {
		// List.hashCode depends on the elements and their order, so the visible list is replaced
		// only when its contents differ from what the scan collected; equal contents skip the
		// copy.
		if (fragment.pendingBlackList.hashCode() != fragment.blackList
				.hashCode()) {
			fragment.blackList.clear();
			fragment.blackList.addAll(fragment.pendingBlackList);
		}
		if (fragment.pendingRiskyList.hashCode() != fragment.riskyList.hashCode()) {
			fragment.riskyList.clear();
			fragment.riskyList.addAll(fragment.pendingRiskyList);
		}
		fragment.adapter.notifyDataSetChanged();
		fragment.refreshing = false;
		fragment.progressBar.setVisibility(View.GONE);
		fragment.listView.setGroupIndicator(null);
		fragment.listView.setEmptyView(fragment.emptyView);
		// Groups are expanded after the refresh so that getGroupCount reflects the new lists.
		for (int i = 0; i < fragment.adapter.getGroupCount(); i++){
			fragment.listView.expandGroup(i);
		}
		if (null != fragment.scanCallback) {
			if (null != fragment.blackList && fragment.riskyList != null)
				fragment.scanCallback.ScanResult(fragment.blackList.size(),
						fragment.riskyList.size());
		}
	}



	/**
	 * Type 1 goes to pendingBlackList and any other type to pendingRiskyList. An APK entry is kept
	 * only if its file exists and an app entry only if its package is installed, and contains()
	 * drops duplicates.
	 */
	@Override
	public void onItemAdded(Object obj, int arg1, int arg2) {
		AppInfo info = (AppInfo) obj;
		if (info.getListType() == 1) {

			if (info.isApkFile() && new File(info.getApkPath()).exists()
					&& !fragment.pendingBlackList.contains(info)) {
				fragment.pendingBlackList.add(info);
			} else if (!info.isApkFile() && AppUtils.isPackageInstalled(info.getPackageName(),
					fragment.packageManager)
					&& !fragment.pendingBlackList.contains(info))
				fragment.pendingBlackList.add(info);
		} else {

			if (info.isApkFile() && new File(info.getApkPath()).exists()
					&& !fragment.pendingRiskyList.contains(info)) {
				fragment.pendingRiskyList.add(info);
			} else if (!info.isApkFile() && AppUtils.isPackageInstalled(info.getPackageName(),
					fragment.packageManager)
					&& !fragment.pendingRiskyList.contains(info))
				fragment.pendingRiskyList.add(info);
		}
		fragment.adapter.notifyDataSetChanged();

	}

	@Override
	public void onStop(Object obj, int arg1, int arg2) {

	}


}

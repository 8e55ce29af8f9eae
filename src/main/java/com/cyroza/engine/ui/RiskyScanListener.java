/*
 * Handles scan-handler events for the risky-app screen, working through the activity's pendingApps
 * one entry at a time with handledCount as the cursor. Each PROCESS handles the entry at the
 * cursor. APK files and system entries advance the cursor and queue the next PROCESS at once,
 * while an installed app starts a system uninstall and leaves the cursor in place. RESET returns
 * the clear button to its first state, and items found during the scan go straight into apps.
 */
package com.cyroza.engine.ui;

import com.cyroza.engine.apputil.AppUtils;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.util.NativeLibInstaller;
import com.cyroza.engine.security.util.ResourceIds;
import com.cyroza.engine.ui.handler.UiHandler;
import com.cyroza.engine.ui.scan.ScanHandler;

class RiskyScanListener extends UiHandler {

	final RiskyAppActivity activity;

	RiskyScanListener(RiskyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProcess(Object obj, int arg1, int arg2) {
		// Stops once handledCount reaches the size of pendingApps, so an empty or exhausted list
		// does nothing.
		if (null != activity.pendingApps
				&& activity.handledCount < activity.pendingApps
						.size()) {
			AppInfo app = (AppInfo) activity.pendingApps
					.get(activity.handledCount);
			if (!app.getApkPath().startsWith("/system/app")
					&& !app.isApkFile()) {
				activity.setSelectedApp(AppUtils
						.uninstallAppForResult(
								app, activity,
								3));
			} else if (app.isApkFile()) {
				// The entry leaves the list only if the file was deleted; the cursor moves on
				// either way.
				if (NativeLibInstaller.deleteFile(app.getApkPath())) {
					activity.removeApp(app);
				}
				activity.handledCount++;
				activity.scanHandler
						.sendEmptyMessage(ScanHandler.PROCESS);
			} else {

				activity.handledCount++;
				activity.scanHandler
						.sendEmptyMessage(ScanHandler.PROCESS);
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

	}

	@Override
	public void onReset(Object obj, int arg1, int arg2) {
		activity.clearBtn.setText(ResourceIds.getStringId(activity,
				"avl_clear_all"));
		activity.clearBtn.setBackgroundResource(ResourceIds.getDrawableId(
				activity, "avl_btn_clear"));
		activity.clearPending = false;
	}

	@Override
	public void onFinish(Object obj, int arg1, int arg2) {
		// The clear button shows only while apps remain.
		if (activity.apps.size() == 0)
			activity.setClearButtonVisible(false);
		else
			activity.setClearButtonVisible(true);
		activity.riskyList
				.setEmptyView(activity.findViewById(ResourceIds.getViewId(
						activity, "avl_w_empty")));

	}

	@Override
	public void onItemAdded(Object obj, int arg1, int arg2) {
		activity.apps.add((AppInfo) obj);
		activity.adapter.notifyDataSetChanged();

	}

	@Override
	public void onStop(Object obj, int arg1, int arg2) {

	}

}

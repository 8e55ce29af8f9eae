/*
 * List entry for one risky scan result that also acts as its own ScanResultListener, so clicks
 * from the base fragment view come back here to uninstall, delete or ignore the entry. The
 * constructor fills in a missing icon, reports a risk level to the optional AVLScanResultCallback,
 * and queues a description load when none is cached. An external callback can take over uninstall
 * and delete by returning true from doUninstall.
 */
package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.apputil.AppUtils;
import com.cyroza.engine.apputil.IconUtils;
import com.cyroza.engine.security.AppListLoader;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.content.ContentHelper;
import com.cyroza.engine.security.content.ContentLoadListener;
import com.cyroza.engine.security.content.ContentManager;
import com.cyroza.engine.security.util.NativeLibInstaller;
import com.cyroza.engine.security.util.ResourceIds;

/**
 * 风险应用条目
 * 
 */
public class ScanResultPanel extends ScanResultFragmentView implements
		ContentLoadListener, ScanResultListener {

	private AVLScanResultCallback resultCallback = null;
	ContentManager contentManager;

	public ScanResultPanel(Context ctx, AppInfo app, AVLScanResultCallback result) {
		super(ctx);
		// The callback must be stored before the risk report below reads it.
		setAVLScanResultCallback(result);
		setScanResultListener(this);
		if (app != null) {
			// A missing icon is loaded from the installed package as PNG bytes; if the package is
			// not found, the stack trace is printed and the icon stays null.
			if (app.getIcon() == null) {
				try {
					PackageManager pm = ctx.getPackageManager();
					PackageInfo packageInfo = pm.getPackageInfo(
							app.getPackageName(), 0);
					Drawable d = packageInfo.applicationInfo.loadIcon(pm);
					byte[] icon = IconUtils.drawableToPng(d);
					app.setIcon(icon);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Scan type 2 always gets the default icon, which replaces any icon loaded above.
			if (app.getScanType() == 2) {
				app.setIcon(ContentHelper.getDefaultIcon(app));
			}
			// Scan type 1 reports risk 1 with id 0, type 2 reports risk 0 with id 1, and any other
			// type reports risk 0 with id 0.
			if (resultCallback != null) {
				int id = 0;
				int risk = 1;
				if (app.getScanType() == 1) {
					id = 0;
					risk = 1;
				} else {
					if (app.getScanType() == 2) {
						id = 1;
						risk = 0;
					} else {
						risk = 0;
					}
				}
				resultCallback.ScanResult(risk, id);
			}

			contentManager = new ContentManager(ctx);
			contentManager.setListener(this);
			if (app.getDescribeText() == null) {
				// The panel is both the listener and the target view. setAppInfo then runs with a
				// null description until a load finishes.
				contentManager.scheduleLoad(app, this, app.getVirusName());
			}
			setAppInfo(app, null);
		}
	}

	/***
	 * 加入忽略列表
	 * 
	 * @param app
	 */
	private void ignoreApp(AppInfo app) {
		Context ctx = getContext();
		AppListLoader loader = new AppListLoader(ctx);
		String packageName = app.getPackageName();
		// Installed apps are ignored by package name with flag 1 and file entries by path with
		// flag 0; the list is saved before the toast is shown.
		if (packageName != null) {
			loader.addIgnore(packageName, 1,
					app.getVirusName(), app.getScanType());
		} else {
			loader.addIgnore(app.getFilePath(),
					0, app.getVirusName(),
					app.getScanType());
		}
		loader.save();
		Toast.makeText(
				ctx,
				ctx.getString(ResourceIds.getStringId(ctx,
						"avl_ingore_info_toast")), Toast.LENGTH_SHORT).show();
	}

	public void applyDescription(AppInfo app, View v, String desp) {
		// Null, empty or "none" results are dropped. v must be a ScanResultFragmentView, which the
		// view passed to scheduleLoad is.
		if (desp != null && !desp.equals("") && !desp.equals("none")) {
			app.setDescribeText(desp);
			((ScanResultFragmentView) v).setDescription(app);
			return;
		}

	}

	@Override
	public void onContentLoaded(Object tag, View v, String desp) {
		AppInfo app = (AppInfo) tag;
		applyDescription(app, v, desp);
	}

	@Override
	public void deleteApkClick(AppInfo app) {
		// As for an uninstall, a callback returning true has handled the file itself.
		if (resultCallback != null
				&& resultCallback.doUninstall(null, app.getFilePath(), app.getVirusName())) {
			return;
		}
		NativeLibInstaller.deleteFile(app.getFilePath());
	}

	@Override
	public void layoutClick(AppInfo app, String desp, View v) {
		ignoreApp(app);
		if (resultCallback != null) {
			resultCallback.doIgnore();
		}
	}

	public void setAVLScanResultCallback(AVLScanResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

	@Override
	public void uninstallClick(AppInfo app, String desp) {
		if (resultCallback != null
				&& resultCallback.doUninstall(app.getPackageName(),
						app.getFilePath(), app.getVirusName())) {
			return;
		}
		AppUtils.uninstallApp(app, getContext());
	}

}

/*
 * Shared fields for the remove tasks; each task builds its own AppListLoader from the context.
 */
package com.cyroza.engine.task;

import android.content.Context;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.result.AppProcessor;
import com.cyroza.engine.security.AppListLoader;
import com.cyroza.engine.security.content.AppInfo;

public abstract class BaseAppTask {
	protected Context context;
	/**
	 * Public so the UI-thread notifiers can read the bound app, callback, processor and helper.
	 */
	public AppInfo appInfo;
	public AVLScanResultCallback callback;
	public AppProcessor processor;
	public AppListLoader helper = null;

	protected BaseAppTask(Context context, AVLScanResultCallback callback) {
		this.context = context;
		this.callback = callback;
		helper = new AppListLoader(context);
	}
}

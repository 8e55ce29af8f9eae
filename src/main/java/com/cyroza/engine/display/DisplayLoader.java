/*
 * Process-wide entry point that starts a fresh ApkLoader or InstalledLoader for each request,
 * using a context set once through setContext.
 */
package com.cyroza.engine.display;

import android.content.Context;

import com.cyroza.engine.result.ResultListener;

public class DisplayLoader {
	private Context context;
	private static DisplayLoader instance = null;
	private ApkLoader apkLoader = null;
	private InstalledLoader installedLoader = null;

	private DisplayLoader() {
	}

	public static DisplayLoader getInstance() {
		if (instance == null) {
			synchronized (DisplayLoader.class) {
				if (instance == null) {
					instance = new DisplayLoader();
				}
			}
		}

		return instance;
	}

	/**
	 * Type 1 starts an ApkLoader and type 2 an InstalledLoader; any other value does nothing. A
	 * new loader replaces the field on each call, while the earlier one keeps running on its own
	 * thread.
	 */
	private void dispatch(ResultListener resultListener, int type) {
		checkContext();
		switch (type) {
		case 1:
			apkLoader = new ApkLoader(context);
			apkLoader.setListener(resultListener);
			apkLoader.start();
			break;
		case 2:
			installedLoader = new InstalledLoader(context);
			installedLoader.setListener(resultListener);
			installedLoader.start();
			break;
		}
	}

	/**
	 * Throws when setContext has not been called with a non-null context.
	 */
	private void checkContext() {
		if (context == null) {
			throw new RuntimeException(
					"DisplayLoader's context is null !");
		}
	}

	public synchronized void setContext(Context context) {
		this.context = context;
	}

	public void loadApk(ResultListener resultListener) {
		dispatch(resultListener, 1);
	}

	public void loadInstalled(ResultListener resultListener) {
		dispatch(resultListener, 2);
	}
}

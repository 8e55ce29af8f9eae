/*
 * Holds a Context, a UiHandler and a destroyed flag that the screen sets. ignorePath opens an
 * AppListLoader on that context, removes the stored result for one path and closes the loader
 * again.
 */
package com.cyroza.engine.ui.handler;

import android.content.Context;

import com.cyroza.engine.security.AppListLoader;

/**
 * Keeps the result screen's stored results in step with what it removes.
 */
public class ScanHelper {
	private final Context context;
	private UiHandler uiHandler;
	private boolean destroyed;

	public ScanHelper(Context context) {
		this.context = context;
	}

	public void setUiHandler(UiHandler uiHandler) {
		this.uiHandler = uiHandler;
	}

	public void setDestroyed(boolean destroyed) {
		this.destroyed = destroyed;
	}

	/**
	 * Drops the stored result kept under this path, so later loads no longer list it.
	 */
	public void ignorePath(String path) {
		AppListLoader loader = new AppListLoader(context);
		loader.removeResult(path);
		// Each removal opens and closes its own loader, so no loader stays open between calls.
		loader.close();
	}
}

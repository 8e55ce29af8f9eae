/*
 * Adds one view on top of the decor view at construction; later calls only switch its visibility
 * and alpha. Its height comes from SystemBarConfig, read once.
 */
package com.cyroza.engine.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays a view over the status bar area of a translucent-status window, whose alpha sets how much
 * of it shows. getConfig tells the status bar height so titles can be moved below it.
 */
public class SystemBarTintManager {

	private final SystemBarConfig config;
	private final View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		config = new SystemBarConfig(activity.getResources());
		statusBarTintView = new View(activity);
		// Full width, status bar height and top gravity pin the view to the top edge of the decor
		// view.
		statusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight(), Gravity.TOP));
		// Hidden until setStatusBarTintEnabled(true) is called, so creating the manager alone
		// changes nothing on screen.
		statusBarTintView.setVisibility(View.GONE);
		((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarAlpha(float alpha) {
		statusBarTintView.setAlpha(alpha);
	}

	public SystemBarConfig getConfig() {
		return config;
	}

	public static class SystemBarConfig {
		private final int statusBarHeight;

		SystemBarConfig(Resources res) {
			// getIdentifier returns 0 when the platform has no such dimen; the height is then 0
			// and the view takes no space.
			int id = res.getIdentifier("status_bar_height", "dimen", "android");
			statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
		}

		public int getStatusBarHeight() {
			return statusBarHeight;
		}
	}
}

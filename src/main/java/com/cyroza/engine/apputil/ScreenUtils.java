/*
 * Reads the display size in pixels from the context's resources. Nothing is cached, so each call
 * reflects the metrics at that moment.
 */
package com.cyroza.engine.apputil;

import android.content.Context;

/**
 * Screen size in pixels of the context's current display metrics, so both follow the orientation.
 */
public class ScreenUtils {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}

package com.cyroza.engine.apputil;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels of the context's current display metrics, so both follow the orientation.
 */
public class ScreenUtils {
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}

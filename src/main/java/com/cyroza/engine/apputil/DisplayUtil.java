/*
 * Converts density-independent pixels to pixels using the context's display density.
 */
package com.cyroza.engine.apputil;

import android.content.Context;

public class DisplayUtil {
	/**
	 * Rounded to the nearest pixel: 50 dp at density 1.5 gives 75 px.
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values half up.
		return (int) (dp * density + 0.5F);
	}
}

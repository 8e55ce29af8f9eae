/*
 * Reads the placeholder icon from the engine's resources through a static context that stays null
 * until ContentInitializer.init sets it.
 */
package com.cyroza.engine.security.content;

import android.content.Context;

import com.cyroza.engine.apputil.IconUtils;
import com.cyroza.engine.core.resource.ResourceHelper;

/**
 * Default content for results. ContentInitializer.init must have run first.
 */
public class ContentHelper {
	/**
	 * Package-private so ContentInitializer, in the same package, can set it.
	 */
	static Context context;

	/**
	 * The engine's placeholder icon (avl_damage_icon) as PNG bytes, the form AppInfo keeps icons
	 * in.
	 */
	public static byte[] getDefaultIcon(AppInfo app) {
		// The drawable is fetched and re-encoded on every call, and every app gets the same bytes.
		return IconUtils.drawableToPng(ResourceHelper.getDrawable(context, "avl_damage_icon"));
	}
}

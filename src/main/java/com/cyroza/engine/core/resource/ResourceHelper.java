/*
 * A thin wrapper that looks up app resources by name through ResourceIds and then loads them
 * through the context.
 */
package com.cyroza.engine.core.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyroza.engine.security.util.ResourceIds;

/**
 * Resources of the app package by name, through ResourceIds.
 */
public class ResourceHelper {

	/**
	 * The id of the drawable with this name, 0 when there is none.
	 */
	public static int getDrawableId(Context context, String name) {
		return ResourceIds.getDrawableId(context, name);
	}

	public static Drawable getDrawable(Context context, String name) {
		// If ResourceIds gives id 0 for an unknown name, getDrawable and getString throw
		// Resources.NotFoundException instead of returning null.
		return context.getResources().getDrawable(ResourceIds.getDrawableId(context, name));
	}

	public static String getString(Context context, String name) {
		return context.getString(ResourceIds.getStringId(context, name));
	}
}

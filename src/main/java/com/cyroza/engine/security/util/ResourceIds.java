/*
 * Looks up resource ids in the app's own package. Most methods go by name through
 * Resources.getIdentifier for one resource type; two read a public static field of the generated R
 * inner class by reflection. The getIdentifier-based methods return 0 when nothing matches. The
 * reflection methods log the failure and return 0 or null.
 */
package com.cyroza.engine.security.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ResourceIds {

	public static int getLayoutId(Context context, String layoutName) {
		// getIdentifier returns 0 when no layout with this name exists.
		return context.getResources().getIdentifier(layoutName, "layout",
				context.getPackageName());
	}

	public static int getIdByReflection(Context ctx, String className,
			String idName) {
		int resourceId = 0;
		try {
			// For example, className "string" resolves to the class "<package>.R$string". getField
			// finds only public fields.
			Class<?> commonClass = Class.forName(ctx.getPackageName() + ".R$"
					+ className);
			Field field = commonClass.getField(idName);
			// For a static field the object argument is ignored, so passing the field name here
			// has no effect.
			Object value = field.get(field.getName());
			// Goes through toString and parseInt, so it only works for int fields. An array field
			// throws and leaves 0.
			resourceId = Integer.parseInt(value.toString());
		} catch (Exception e) {
			Log.e("getIdByReflection error", e.getMessage());
		}

		return resourceId;
	}

	public static int getColorId(Context context,
			String colorName) {
		return context.getResources().getIdentifier(
				colorName, "color",
				context.getPackageName());
	}

	public static int[] getIntArrayByReflection(Context ctx, String className,
			String idName) {
		int[] resourceId = null;
		try {

			Class<?> commonClass = Class.forName(ctx.getPackageName() + ".R$"
					+ className);
			Field field = commonClass.getField(idName);
			Object value = field.get(field.getName());
			// A field that is not an int[] throws ClassCastException, which is caught, leaving
			// null.
			resourceId = (int[]) value;
		} catch (Exception e) {
			Log.e("getIdByReflection error", e.getMessage());
		}

		return resourceId;
	}

	public static int getViewId(Context context, String viewName) {
		return context.getResources().getIdentifier(viewName, "id",
				context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	public static int getStyleId(Context context, String name) {
		return context.getResources().getIdentifier(name, "style",
				context.getPackageName());
	}

}

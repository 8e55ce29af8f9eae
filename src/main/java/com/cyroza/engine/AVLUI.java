/*
 * Looks up the result screen's settings in the host app's resources by name, at every call, so an
 * app customizes the screen by defining resources with these names. Every lookup goes through id,
 * which also remembers the application context for getAvlExtTitleLayoutRightIcon, the getter that
 * takes no context. getIdentifier returns 0 for a name the app does not define. Reading a bool,
 * string or array with id 0 throws Resources.NotFoundException, while the two getters that return
 * ids simply hand back the 0.
 */
package com.cyroza.engine;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * The result screen's settings, read from the app's resources by name: bools
 * (avl_ext_..._show / _finish, avl_actionbar_alpha), strings (class names of the activities the
 * buttons open) and arrays of three entries for the safe, risky and malware states.
 */
public class AVLUI {
	/** The application context of the last call, for the one getter that takes none. */
	private static Context context;

	/**
	 * Storing the application context here, rather than ctx itself, keeps an activity passed in
	 * from being held by the static field.
	 */
	private static int id(Context ctx, String name, String type) {
		context = ctx.getApplicationContext();
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	private static boolean getBool(Context ctx, String name) {
		return ctx.getResources().getBoolean(id(ctx, name, "bool"));
	}

	private static String getString(Context ctx, String name) {
		return ctx.getString(id(ctx, name, "string"));
	}

	/**
	 * An entry that is not a resource reference reads as 0, the default passed to getResourceId.
	 * recycle returns the TypedArray to the shared pool, so the array must not be used after that.
	 */
	private static int[] getDrawables(Context ctx, String name) {
		TypedArray array = ctx.getResources().obtainTypedArray(id(ctx, name, "array"));
		int[] ids = new int[array.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = array.getResourceId(i, 0);
		}
		array.recycle();
		return ids;
	}

	/**
	 * Gives one flag per state, in the arrays' safe, risky, malware order. An entry that is not a
	 * bool reads as false.
	 */
	public static boolean[] getAvlExtBtnOneShow(Context ctx) {
		TypedArray array = ctx.getResources().obtainTypedArray(id(ctx, "avl_ext_btn_one_show", "array"));
		boolean[] show = new boolean[array.length()];
		for (int i = 0; i < show.length; i++) {
			show[i] = array.getBoolean(i, false);
		}
		array.recycle();
		return show;
	}

	/**
	 * Gives one activity class name per state, in the same three-state order as the other arrays.
	 */
	public static String[] getAvlExtBtnOneListener(Context ctx) {
		return ctx.getResources().getStringArray(id(ctx, "avl_ext_btn_one_listener", "array"));
	}

	/** The id of the string array of header texts. */
	public static int getAvlExtViewTitleContent(Context ctx) {
		return id(ctx, "avl_ext_view_title_content", "array");
	}

	/** The id of the string array of button one texts. */
	public static int getAvlExtBtnOneText(Context ctx) {
		return id(ctx, "avl_ext_btn_one_text", "array");
	}

	public static int[] getAvlExtViewTitleBackgroud(Context ctx) {
		return getDrawables(ctx, "avl_ext_view_title_background");
	}

	public static int[] getAvlExtViewTitleIcon(Context ctx) {
		return getDrawables(ctx, "avl_ext_view_title_icon");
	}

	public static int[] getAvlExtBtnOneBackgroud(Context ctx) {
		return getDrawables(ctx, "avl_ext_btn_one_background");
	}

	public static boolean isAvlExtBtnOneFinish(Context ctx) {
		return getBool(ctx, "avl_ext_btn_one_finish");
	}

	public static String getAvlExtBtnTwoListener(Context ctx) {
		return getString(ctx, "avl_ext_btn_two_listener");
	}

	public static boolean isAvlExtBtnTwoFinish(Context ctx) {
		return getBool(ctx, "avl_ext_btn_two_finish");
	}

	public static String getAvlExtBtnThreeListener(Context ctx) {
		return getString(ctx, "avl_ext_btn_three_listener");
	}

	public static boolean isAvlExtBtnThreeFinish(Context ctx) {
		return getBool(ctx, "avl_ext_btn_three_finish");
	}

	public static String getAvlExtBtnFourListener(Context ctx) {
		return getString(ctx, "avl_ext_btn_four_listener");
	}

	public static boolean isAvlExtBtnFourFinish(Context ctx) {
		return getBool(ctx, "avl_ext_btn_four_finish");
	}

	public static boolean isAvlExtBtnThreeShow(Context ctx) {
		return getBool(ctx, "avl_ext_btn_three_show");
	}

	public static boolean isAvlExtBtnFourShow(Context ctx) {
		return getBool(ctx, "avl_ext_btn_four_show");
	}

	/** True picks the empty view avl_w_empty, false avl_w_empty1. */
	public static boolean isAvlExtEmptyLayoutShow(Context ctx) {
		return getBool(ctx, "avl_ext_empty_layout_show");
	}

	public static boolean isAvlExtTitleLayoutShow(Context ctx) {
		return getBool(ctx, "avl_ext_title_layout_show");
	}

	public static boolean isAvlActionbarAlpha(Context ctx) {
		return getBool(ctx, "avl_actionbar_alpha");
	}

	/**
	 * The app's drawable avl_ext_title_layout_right_icon, or -1 when it has none (or no setting
	 * was read yet).
	 */
	public static int getAvlExtTitleLayoutRightIcon() {
		int icon = context == null ? 0 : context.getResources().getIdentifier(
				"avl_ext_title_layout_right_icon", "drawable", context.getPackageName());
		// getIdentifier returns 0 when nothing matches, and that 0 is mapped to -1 here.
		return icon != 0 ? icon : -1;
	}
}

/*
 * Keeps the application context rather than the one passed, so the static field holds no activity;
 * a second init only replaces the value.
 */
package com.cyroza.engine.security.content;

import android.content.Context;

/**
 * Gives ContentHelper the application context its defaults are read from. AVLEngine.Init calls it
 * at start, and the result screen again when it is created.
 */
public class ContentInitializer {

	public static void init(Context context) {
		ContentHelper.context = context.getApplicationContext();
	}
}

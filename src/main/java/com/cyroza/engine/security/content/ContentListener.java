/*
 * A single callback that receives the tag and view given to scheduleLoad, so implementers can
 * match each text to its request.
 */
package com.cyroza.engine.security.content;

import android.view.View;

/**
 * Told on the UI thread when ContentManager has loaded the text asked for by scheduleLoad. tag is
 * the object given there, v the view.
 */
public interface ContentListener {
	void onContentLoaded(Object tag, View v, String text);
}

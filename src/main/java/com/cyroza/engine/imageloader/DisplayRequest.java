/*
 * Holds one icon request: the app being shown, an optional text view and the image view.
 */
package com.cyroza.engine.imageloader;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.engine.security.content.AppInfo;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class DisplayRequest {
	final Reference imageRef;

	final AppInfo appInfo;
	final TextView textView;

	public DisplayRequest(AppInfo appInfo, ImageView imageView,
			TextView textView) {
		super();
		this.appInfo = appInfo;
		this.textView = textView;
		// Held weakly so a pending load doesn't keep a discarded view alive; ViewUpdateRunnable
		// skips the update once the reference is cleared.
		this.imageRef = new WeakReference(imageView);
	}
}

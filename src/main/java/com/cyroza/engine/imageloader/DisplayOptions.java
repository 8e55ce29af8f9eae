/*
 * Settings a view gets while its icon loads, copied once from a DisplayOptionsBuilder, plus the
 * handler that results are posted through.
 */
package com.cyroza.engine.imageloader;

import android.graphics.drawable.Drawable;
import android.os.Handler;

public final class DisplayOptions {
	private final int backgroundResId;
	private final String text;
	private final Drawable placeholder;
	private final String key;
	private Handler handler;

	DisplayOptions(DisplayOptionsBuilder builder) {
		backgroundResId = builder.backgroundResId;
		text = builder.text;
		key = builder.key;
		placeholder = builder.placeholder;
	}

	// 未传入显示选项时使用的默认选项
	public static final DisplayOptions DEFAULT_OPTIONS = new DisplayOptionsBuilder().build();

	public boolean hasBackgroundResId() {
		// Zero means none, and ImageLoader then clears the background.
		return backgroundResId != 0;
	}

	public boolean hasText() {
		return text != null;
	}

	public Handler getHandler() {
		// With no handler stored, each call makes a new Handler on the calling thread's Looper.
		return handler == null ? new Handler() : handler;
	}

	public String getKey() {
		return key;
	}

	public String getText() {
		return text;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public Drawable getPlaceholder() {
		return placeholder;
	}
}

/*
 * Mutable builder for DisplayOptions: each setter returns the builder for chaining, and build
 * copies the current values into a new DisplayOptions.
 */
package com.cyroza.engine.imageloader;

import android.graphics.drawable.Drawable;

public class DisplayOptionsBuilder {
	/**
	 * Zero is the no-background value that DisplayOptions.hasBackgroundResId tests for.
	 */
	int backgroundResId = 0;
	String text;
	String key;
	Drawable placeholder = null;

	public DisplayOptions build() {
		return new DisplayOptions(this);
	}

	public DisplayOptionsBuilder setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
		return this;
	}

	public DisplayOptionsBuilder setPlaceholder(Drawable placeholder) {
		this.placeholder = placeholder;
		return this;
	}

	public DisplayOptionsBuilder setText(String text) {
		this.text = text;
		return this;
	}

	public DisplayOptionsBuilder setKey(String key) {
		this.key = key;
		return this;
	}
}

/*
 * Chainable builder for DisplayTarget: both views start null, and build passes the current pair to
 * the DisplayTarget constructor.
 */
package com.cyroza.engine.imageloader;

import android.widget.ImageView;
import android.widget.TextView;

public class DisplayTargetBuilder {
	ImageView imageView = null;
	TextView textView = null;

	public DisplayTarget build() {
		return new DisplayTarget(this);
	}

	public DisplayTargetBuilder setImageView(ImageView imageView) {
		this.imageView = imageView;
		return this;
	}

	public DisplayTargetBuilder setTextView(TextView textView) {
		this.textView = textView;
		return this;
	}
}

/*
 * Holds the pair of views an icon and label are shown in, copied from a DisplayTargetBuilder; each
 * check method throws IllegalArgumentException when its view is null.
 */
package com.cyroza.engine.imageloader;

import android.widget.ImageView;
import android.widget.TextView;

public final class DisplayTarget {
	final ImageView imageView;
	final TextView textView;

	public void checkImageView() {
		if (imageView == null) {
			throw new IllegalArgumentException(
					"Wrong arguments were passed to checkParameter() method (ImageView  must not be null)");
		}
	}

	public void checkTextView() {
		if (textView == null) {
			throw new IllegalArgumentException(
					"Wrong arguments were passed to checkParameter() method (TextView   must not be null)");
		}
	}

	DisplayTarget(DisplayTargetBuilder builder) {
		imageView = builder.imageView;
		textView = builder.textView;
	}
}

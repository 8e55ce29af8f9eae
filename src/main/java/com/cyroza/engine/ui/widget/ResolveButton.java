/*
 * A Button whose setImageBg places the given drawable resource on top of the label at its
 * intrinsic size and clears the other three sides.
 */
package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Action button of a result or ignore-list row: a label with its icon above it.
 */
public class ResolveButton extends Button {

	public ResolveButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBg(int resId) {
		setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}
}

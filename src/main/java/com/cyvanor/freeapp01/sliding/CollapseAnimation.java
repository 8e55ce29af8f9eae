/*
 * Building the object also starts it. The constructor zeroes the panel's left margin, sets up a
 * 400 ms accelerate-decelerate translation without fill-after, registers itself as the listener,
 * and starts on the panel. When it ends, it clears the animation and requests layout, so the panel
 * rests at margin 0.
 */
package com.cyvanor.freeapp01.sliding;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Brings an opened panel back: its margin goes back to 0 at once and the type/value pairs (from
 * the open offset to 0) slide it home, where it stays.
 */
public class CollapseAnimation extends TranslateAnimation implements
		Animation.AnimationListener {
	private RelativeLayout slidingLayout;

	public CollapseAnimation(RelativeLayout layout, int width, int fromXType,
			float fromXValue, int toXType, float toXValue, int fromYType,
			float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
				toYType, toYValue);
		slidingLayout = layout;
		// The translation is relative to the panel at rest, so the open margin is dropped first.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingLayout
				.getLayoutParams();
		// The cast just above throws ClassCastException unless the panel has FrameLayout params.
		params.leftMargin = 0;
		slidingLayout.setLayoutParams(params);
		setDuration(400);
		// Without fill-after the view returns to its layout position when the animation ends, and
		// that position already has margin 0.
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
		setAnimationListener(this);
		slidingLayout.startAnimation(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		slidingLayout.clearAnimation();
		// The layout pass places the panel at the margin set in the constructor.
		slidingLayout.requestLayout();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}

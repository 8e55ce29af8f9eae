/*
 * Starts itself from the constructor with the same 400 ms accelerate-decelerate setup as
 * CollapseAnimation. The margin changes only when the animation ends, so during the slide the
 * panel is still laid out at its old place.
 */
package com.cyvanor.freeapp01.sliding;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Slides the panel sideways by the given type/value pairs as soon as it is built, then keeps it
 * there by setting its left margin to the panel width (the open offset).
 */
public class ExpandAnimation extends TranslateAnimation implements
		Animation.AnimationListener {
	private RelativeLayout slidingLayout;
	private int panelWidth;

	public ExpandAnimation(RelativeLayout layout, int width, int fromXType,
			float fromXValue, int toXType, float toXValue, int fromYType,
			float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
				toYType, toYValue);
		slidingLayout = layout;
		panelWidth = width;
		setDuration(400);
		// With no fill-after, the view would snap back at the end, so onAnimationEnd moves it for
		// real through the margin.
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
		setAnimationListener(this);
		slidingLayout.startAnimation(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Same FrameLayout cast as CollapseAnimation. The margin equals the width that was passed
		// in; for example, a width of 240 places the panel 240px to the right.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slidingLayout
				.getLayoutParams();
		params.leftMargin = panelWidth;
		slidingLayout.clearAnimation();
		slidingLayout.setLayoutParams(params);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}

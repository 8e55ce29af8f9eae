/*
 * startRippleAnimation runs an endless linear animator from 0 to 1. Each update stores the
 * animator's value in phase and invalidates the view. onDraw turns phase into three rings, each a
 * third of a cycle apart, whose radius grows and opacity falls with the ring's own fraction.
 * Detaching the view cancels the animator.
 */
package com.cyvanor.freeapp01.ripple;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * A layout that draws rings growing out from its centre behind its children once
 * startRippleAnimation is called. Each ring fades as it grows; they keep repeating.
 */
public class RippleBackground extends RelativeLayout {
	private static final int RIPPLE_COUNT = 3;
	private static final long RIPPLE_DURATION = 3000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float phase;

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setWillNotDraw below is what lets onDraw run at all.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF4FC3F7);
		// A ViewGroup skips onDraw unless told otherwise.
		setWillNotDraw(false);
	}

	public void startRippleAnimation() {
		// A call while the animator is running is ignored, so only one animator ever writes phase.
		if (animator != null && animator.isRunning()) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(RIPPLE_DURATION);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			// Stops the endless repeat once the view is detached. Because isRunning is then false,
			// a later start builds a new animator.
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before the first start, only the layout itself is drawn.
		if (animator == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Rings grow to half the shorter side, so they reach the nearest edge.
		float maxRadius = Math.min(cx, cy);
		for (int i = 0; i < RIPPLE_COUNT; i++) {
			// The rings are spread evenly over one cycle.
			float f = (phase + (float) i / RIPPLE_COUNT) % 1f;
			// Alpha falls linearly from 160 to 0. At phase 0.5 the rings sit at fractions 0.5,
			// 0.83 and 0.17, with alpha 80, 26 and 133.
			paint.setAlpha((int) ((1f - f) * 160));
			canvas.drawCircle(cx, cy, maxRadius * f, paint);
		}
	}
}

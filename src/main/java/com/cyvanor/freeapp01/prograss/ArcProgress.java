/*
 * setProgress stores the value and invalidates. onDraw fits a square oval into the view, draws the
 * full 270-degree track, draws the progress arc over it from the same start, and centres the
 * number inside the oval.
 */
package com.cyvanor.freeapp01.prograss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc (270 degrees, gap at the bottom) filled in proportion to the progress out of 100,
 * with the value written in its middle.
 */
public class ArcProgress extends View {
	private static final int MAX = 100;
	private static final float ARC_ANGLE = 270f;

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setStrokeWidth(8 * density);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(32 * density);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by half the stroke keeps the thick line inside the view instead of clipped at
		// its edges.
		float inset = arcPaint.getStrokeWidth() / 2f;
		// Using the shorter side keeps the arc circular, centred along the longer side.
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
		// This gives 135 degrees. Canvas angles run clockwise from three o'clock, so the arc goes
		// from lower left over the top to lower right.
		float start = 270f - ARC_ANGLE / 2f;
		arcPaint.setColor(0xFF37474F);
		canvas.drawArc(oval, start, ARC_ANGLE, false, arcPaint);
		// Only the arc is clamped; the text still shows the raw value. For example, 50 sweeps 135
		// degrees.
		int shown = Math.max(0, Math.min(progress, MAX));
		arcPaint.setColor(0xFF4FC3F7);
		canvas.drawArc(oval, start, ARC_ANGLE * shown / MAX, false, arcPaint);
		float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(String.valueOf(progress), oval.centerX(), baseline, textPaint);
	}
}

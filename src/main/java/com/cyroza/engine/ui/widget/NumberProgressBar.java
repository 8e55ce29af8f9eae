/*
 * Draws, in one row, a reached line, the percentage text and an unreached line. setProgress stores
 * the value and invalidates. onDraw scales the width left over after the text and its two gaps by
 * progress/100.
 */
package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar from 0 to 100 with the percentage written where the reached part ends.
 */
public class NumberProgressBar extends View {
	private int progress;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are given in dp and multiplied by density, so the bar keeps its proportions on any
		// screen.
		float density = getResources().getDisplayMetrics().density;
		reachedPaint.setColor(0xff3498db);
		unreachedPaint.setColor(0xffcccccc);
		textPaint.setColor(0xff3498db);
		textPaint.setTextSize(12 * density);
		reachedPaint.setStrokeWidth(3 * density);
		unreachedPaint.setStrokeWidth(2 * density);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is twice the text size plus the vertical padding; for example, 12dp text at
		// density 2 gives 48px plus padding.
		int height = (int) (textPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float textWidth = textPaint.measureText(text);
		float gap = textPaint.getTextSize() / 3;
		float left = getPaddingLeft();
		// Room is kept for the text and one gap on each side. At 100 the unreached line has zero
		// length and ends at the right padding.
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * gap;
		float centerY = getHeight() / 2f;
		float reachedEnd = left + width * progress / 100f;
		canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
		// Subtracting half of descent plus ascent centres the glyphs vertically on centerY.
		canvas.drawText(text, reachedEnd + gap, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		canvas.drawLine(reachedEnd + textWidth + 2 * gap, centerY, getWidth() - getPaddingRight(), centerY, unreachedPaint);
	}
}

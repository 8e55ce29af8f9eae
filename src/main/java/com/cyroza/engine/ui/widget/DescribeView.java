/*
 * Only holds the tabs, the text view, the colour and resource values and the texts its tab
 * listeners read and write. The constructor assigns none of them, so they stay null or 0 until
 * something outside sets them.
 */
package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Three tabs over one text, as its tab listeners use it: the first two tabs show their own text;
 * the resting look highlights highlightView, leaves leftView and rightView in normalColor and
 * shows the default text.
 */
public class DescribeView extends LinearLayout {
	TextView firstTab, secondTab, thirdTab;
	TextView highlightView, leftView, rightView;
	TextView describeText;
	int selectedBackground, highlightResId, normalColor;
	String firstDescribe, secondDescribe, defaultText;

	public DescribeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

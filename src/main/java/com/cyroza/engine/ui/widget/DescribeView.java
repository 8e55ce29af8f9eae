package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.engine.security.util.ResourceIds;

/**
 * Three tabs over one text. The first two tabs show their own text; the third (the resting tab)
 * shows the default text.
 */
public class DescribeView extends LinearLayout {
	TextView firstTab, secondTab, thirdTab;
	TextView highlightView, leftView, rightView;
	TextView describeText;
	int selectedBackground, highlightResId;
	int normalColor = Color.TRANSPARENT;
	String firstDescribe, secondDescribe, defaultText;

	public DescribeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout tabs = new LinearLayout(context);
		firstTab = new TextView(context);
		secondTab = new TextView(context);
		thirdTab = new TextView(context);
		tabs.addView(firstTab);
		tabs.addView(secondTab);
		tabs.addView(thirdTab);
		describeText = new TextView(context);
		addView(tabs);
		addView(describeText);
		selectedBackground = highlightResId = ResourceIds.getDrawableId(context, "avl_risky_bg");
		highlightView = thirdTab;
		leftView = firstTab;
		rightView = secondTab;
		firstTab.setOnClickListener(new TabOneClickListener(this));
		secondTab.setOnClickListener(new TabTwoClickListener(this));
		thirdTab.setOnClickListener(new DescribeViewResetListener(this));
	}
}

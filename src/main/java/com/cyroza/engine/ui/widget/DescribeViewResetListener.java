/*
 * Restores a DescribeView to its resting look on any click: the highlight view gets its highlight
 * resource back, both side views return to the normal color, and the default text is shown again.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;

class DescribeViewResetListener implements View.OnClickListener {
	final DescribeView describeView;

	DescribeViewResetListener(DescribeView describeView) {
		this.describeView = describeView;
	}

	@Override
	public void onClick(View v) {

		describeView.highlightView.setBackgroundResource(describeView.highlightResId);
		describeView.leftView.setBackgroundColor(describeView.normalColor);
		describeView.rightView.setBackgroundColor(describeView.normalColor);
		describeView.describeText.setText(describeView.defaultText);
	}

}

/*
 * On tap, marks the first of DescribeView's three tabs with selectedBackground, resets the other
 * two to normalColor, and shows firstDescribe in describeText.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;

class TabOneClickListener implements View.OnClickListener {
    final DescribeView describeView;

    TabOneClickListener(DescribeView describeView) {
        this.describeView = describeView;
    }

    public void onClick(View v) {
        this.describeView.firstTab.setBackgroundResource(this.describeView.selectedBackground);
        this.describeView.secondTab.setBackgroundColor(this.describeView.normalColor);
        this.describeView.thirdTab.setBackgroundColor(this.describeView.normalColor);
        this.describeView.describeText.setText(this.describeView.firstDescribe);
    }
}

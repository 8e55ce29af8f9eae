/*
 * On tap, marks the second of DescribeView's three tabs with selectedBackground, resets the other
 * two to normalColor, and shows secondDescribe in describeText.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;

class TabTwoClickListener implements View.OnClickListener {
    final DescribeView describeView;

    TabTwoClickListener(DescribeView describeView) {
        this.describeView = describeView;
    }

    public void onClick(View v) {
        this.describeView.secondTab.setBackgroundResource(this.describeView.selectedBackground);
        this.describeView.firstTab.setBackgroundColor(this.describeView.normalColor);
        this.describeView.thirdTab.setBackgroundColor(this.describeView.normalColor);
        this.describeView.describeText.setText(this.describeView.secondDescribe);
    }
}

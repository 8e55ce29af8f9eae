package com.cyroza.engine.ui.widget;

import android.view.View;

class TabOneClickListener implements View.OnClickListener {
    final DescribeView view;

    TabOneClickListener(DescribeView view) {
        this.view = view;
    }

    /**
     * Selects the first tab: highlight it, reset the other two to the normal colour, and show its
     * text.
     */
    public void onClick(View v) {
        this.view.firstTab.setBackgroundResource(this.view.selectedBackground);
        this.view.secondTab.setBackgroundColor(this.view.normalColor);
        this.view.thirdTab.setBackgroundColor(this.view.normalColor);
        this.view.describeText.setText(this.view.firstDescribe);
    }
}

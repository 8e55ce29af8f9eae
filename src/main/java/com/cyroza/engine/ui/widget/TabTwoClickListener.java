package com.cyroza.engine.ui.widget;

import android.view.View;

class TabTwoClickListener implements View.OnClickListener {
    final DescribeView view;

    TabTwoClickListener(DescribeView view) {
        this.view = view;
    }

    /**
     * Selects the second tab: highlight it, reset the other two to the normal colour, and show its
     * text.
     */
    public void onClick(View v) {
        this.view.secondTab.setBackgroundResource(this.view.selectedBackground);
        this.view.firstTab.setBackgroundColor(this.view.normalColor);
        this.view.thirdTab.setBackgroundColor(this.view.normalColor);
        this.view.describeText.setText(this.view.secondDescribe);
    }
}

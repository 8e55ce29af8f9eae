package com.cyroza.engine.ui.widget;

import android.view.View;

/**
 * Click listener that does nothing; it only holds a reference to its ScanResultFragmentView.
 */
class ScanResultFragmentNoOpListener implements View.OnClickListener {
	final ScanResultFragmentView fragmentView;

	ScanResultFragmentNoOpListener(ScanResultFragmentView fragmentView) {
		this.fragmentView = fragmentView;
	}

	@Override
	public void onClick(View v) {
	}

}

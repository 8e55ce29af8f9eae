package com.cyroza.engine.ui.widget;

import android.view.View;

/**
 * Click listener that does nothing; it only holds a reference to its ScanResultView.
 */
class ScanResultViewNoOpListener implements View.OnClickListener {
	final ScanResultView resultView;

	ScanResultViewNoOpListener(ScanResultView resultView) {
		this.resultView = resultView;
	}

	@Override
	public void onClick(View v) {
	}

}

package com.cyroza.engine.ui.widget;

import android.view.View;

/**
 * Forwards a click to the result view's scanResultListener, when set, as layoutClick with its
 * AppInfo, its description and the ScanResultView itself.
 */
class ScanResultViewLayoutListener implements View.OnClickListener {
	final ScanResultView resultView;

	ScanResultViewLayoutListener(ScanResultView resultView) {
		this.resultView = resultView;
	}

	@Override
	public void onClick(View v) {
		if (resultView.scanResultListener != null) {
			resultView.scanResultListener.layoutClick(resultView.appInfo,
					resultView.description, resultView);
		}
	}

}

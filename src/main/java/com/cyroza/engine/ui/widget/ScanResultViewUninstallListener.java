package com.cyroza.engine.ui.widget;

import android.view.View;

/**
 * Forwards a click to the result view's scanResultListener, when set, as uninstallClick with its
 * AppInfo and description, with no check for file entries.
 */
class ScanResultViewUninstallListener implements View.OnClickListener {
	final ScanResultView resultView;

	ScanResultViewUninstallListener(ScanResultView resultView) {
		this.resultView = resultView;
	}

	@Override
	public void onClick(View v) {
		if (resultView.scanResultListener != null) {
			resultView.scanResultListener.uninstallClick(resultView.appInfo,
					resultView.description);
		}
	}

}

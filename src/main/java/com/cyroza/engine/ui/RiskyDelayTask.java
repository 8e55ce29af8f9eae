package com.cyroza.engine.ui;

import com.cyroza.engine.ui.scan.ScanHandler;

/**
 * Meant to be posted with a delay. When run, it sends RESET to the activity's scanHandler.
 */
class RiskyDelayTask implements Runnable {

	final RiskyAppActivity activity;

	RiskyDelayTask(RiskyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scanHandler
				.sendEmptyMessage(ScanHandler.RESET);

	}

}

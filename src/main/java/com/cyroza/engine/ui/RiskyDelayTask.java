package com.cyroza.engine.ui;

import com.cyroza.engine.ui.scan.ScanHandler;

/**
 * Meant to be posted with a delay. When run, it sends RESET to the activity's scanListener.
 */
class RiskyDelayTask implements Runnable {

	final RiskyAppActivity activity;

	RiskyDelayTask(RiskyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scanListener
				.sendEmptyMessage(ScanHandler.RESET);

	}

}

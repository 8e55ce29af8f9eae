package com.cyroza.engine.ui;

/**
 * Meant to be posted with a delay. When run, it sends message 4 to the activity's scanListener.
 */
class RiskyDelayTask implements Runnable {

	final RiskyAppActivity activity;

	RiskyDelayTask(RiskyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scanListener
				.sendEmptyMessage(4);

	}

}

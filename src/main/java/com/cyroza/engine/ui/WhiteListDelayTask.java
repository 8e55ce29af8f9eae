/*
 * WhiteListHandler turns stateFour into restoring the clear button, so running this is the timeout
 * that disarms a pending clear.
 */
package com.cyroza.engine.ui;

/**
 * Meant to be posted with a delay. When run, it sends stateFour to the activity's handler.
 */
class WhiteListDelayTask implements Runnable {

	final WhiteListActivity activity;

	WhiteListDelayTask(WhiteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(activity.stateFour);
	}
}

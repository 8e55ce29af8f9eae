package com.cyroza.engine.ui;

/**
 * Meant to be posted with a delay. When run, it sends stateFour to the activity's handler.
 */
class ResultDelayTask implements Runnable {

	final ResultActivity activity;

	ResultDelayTask(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(activity.stateFour);

	}

}

/*
 * Runs on the UI thread to tell the batch's processor that cleaning finished.
 */
package com.cyroza.engine.remove;

class BatchCleanNotifier implements Runnable {
	final BatchCleanTask task;

	BatchCleanNotifier(BatchCleanTask task) {
		this.task = task;
	}

	public void run() {
		task.processor.onCleanFinished();
	}
}

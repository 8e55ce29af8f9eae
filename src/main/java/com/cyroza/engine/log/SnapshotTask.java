/*
 * Builds the extra-parameter line from the config, keeps it on the sender and appends it to the
 * log store with a timestamp.
 */
package com.cyroza.engine.log;

class SnapshotTask implements Runnable {
	final LogSender sender;

	SnapshotTask(LogSender sender) {
		this.sender = sender;
	}

	@Override
	public void run() {
        sender.pendingParams = null;
        sender.payload = sender.buildPayload();
        sender.store.appendLog(sender.payload, System.currentTimeMillis());
	}
}

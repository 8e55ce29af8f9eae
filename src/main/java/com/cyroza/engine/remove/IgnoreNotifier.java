/*
 * On the UI thread, tells the callback an ignore happened, then passes the app to the processor.
 */
package com.cyroza.engine.remove;

class IgnoreNotifier implements Runnable {
	final IgnoreTask task;

	IgnoreNotifier(IgnoreTask task) {
		this.task = task;
	}

	public void run() {
		if (task.callback != null) {
			task.callback.doIgnore();
		}

		if (task.processor != null) {
			task.processor.handleApp(task.appInfo);
		}
	}
}

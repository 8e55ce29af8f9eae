/*
 * On the UI thread, drops the stored result, saves and tells the processor only when the file at
 * the given path is gone.
 */
package com.cyroza.engine.remove;

import java.io.File;

class UninstallFinishedNotifier implements Runnable {
	final UninstallTask task;
	final String path;

	UninstallFinishedNotifier(UninstallTask task, String path) {
		this.task = task;
		this.path = path;
	}

	public void run() {
		if (task.processor != null) {
			File file = new File(path);
			boolean exists = file.exists();
			if (!exists) {
				task.helper.removeResult(task.appInfo.getPath());
				task.helper.save();
				task.processor.handleApp(task.appInfo);
			}
		}
	}
}

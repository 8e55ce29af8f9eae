/*
 * Runs on the UI thread to pass ApkLoader's two lists to its listener, if any.
 */
package com.cyroza.engine.display;

class ApkLoadNotifier implements Runnable {
	final ApkLoader loader;

	ApkLoadNotifier(ApkLoader loader) {
		this.loader = loader;
	}

	public void run() {
		if (loader.listener != null) {
			loader.listener.onResult(loader.blackList, loader.riskyList);
		}
	}
}

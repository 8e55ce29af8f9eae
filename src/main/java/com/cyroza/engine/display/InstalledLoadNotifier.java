/*
 * Runs on the UI thread to hand InstalledLoader's black and risky lists to its listener.
 */
package com.cyroza.engine.display;

class InstalledLoadNotifier implements Runnable {
	final InstalledLoader loader;

	InstalledLoadNotifier(InstalledLoader loader) {
		this.loader = loader;
	}

	public void run() {
		if (loader.listener != null) {
			loader.listener.onResult(loader.blackList, loader.riskyList);
		}
	}
}

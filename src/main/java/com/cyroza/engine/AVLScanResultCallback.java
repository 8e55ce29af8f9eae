/*
 * Implemented by the host app to follow the results screens and to take over their ignore and
 * uninstall actions.
 */
package com.cyroza.engine;

/**
 * Host callback of the result screens. The counts arrive on the UI thread; doUninstall returning
 * true means the host has handled the removal itself, so the engine skips its own.
 */
public interface AVLScanResultCallback {

	void ScanResult(int malwareCount, int riskCount);

	void doIgnore();

	boolean doUninstall(String packageName, String appPath, String virusName);
}

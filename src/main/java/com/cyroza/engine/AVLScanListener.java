/*
 * Implemented by the host; AVLEngine wraps each listener in a ScanHandler for one scan, and a new
 * scan call stops the previous scan.
 */
package com.cyroza.engine;

/**
 * Told the progress of a scan started by AVLEngine, on the main thread: ScanStart, ScanCount with
 * the number of items, ScanSingleIng(name, package name, path) as each item begins and
 * ScanSingleEnd(risk level, virus name, package name, path) as it ends (level 1 virus, 2 risky,
 * 0 clean), then ScanFinished, or ScanStop after AVLEngine.StopScan, or onCrash.
 */
public interface AVLScanListener {
	void ScanStart();

	/**
	 * The count can be larger than the number of ScanSingleEnd calls, because items without a file
	 * path are skipped.
	 */
	void ScanCount(int count);

	void ScanSingleIng(String name, String packageName, String path);

	void ScanSingleEnd(int type, String virusName, String packageName, String path);

	void ScanFinished();

	void ScanStop();

	void onCrash();
}

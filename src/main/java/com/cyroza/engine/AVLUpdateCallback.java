/*
 * Implemented by the host and wrapped in a UiHandler by AVLEngine.Update, whose return value is
 * the same code a refused start passes to UpdateEnd.
 */
package com.cyroza.engine;

/**
 * Receives the progress of an update pass started by AVLEngine.Update, on the main thread:
 * UpdateStart once, UpdateProgress with values from 1 to 100, then UpdateEnd with the summed
 * package size on success, 0 when nothing needed updating, or a negative code. A start the
 * manager refuses reaches only UpdateEnd, with its code.
 */
public interface AVLUpdateCallback {
	void UpdateStart();

	void UpdateProgress(int progress);

	void UpdateEnd(int result);
}

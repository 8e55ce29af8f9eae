/*
 * A single-method callback through which the host learns how an update pass ended.
 */
package com.cyroza.engine;

/**
 * Told the raw result of an update pass run from UpdateDialog.
 */
public interface AVLUpdateCompleteCallback {
	void UpdateComplete(int result);
}

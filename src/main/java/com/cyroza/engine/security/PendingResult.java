/*
 * A plain holder with public fields that the scan fills and reads back when results are stored;
 * the constructor sets nothing, so found starts false and appInfo null.
 */
package com.cyroza.engine.security;

import com.cyroza.engine.security.content.AppInfo;

/**
 * A verdict waiting to be stored when the scan ends. found tells whether the item already had a
 * cached entry (which is then replaced) or is new.
 */
public class PendingResult {
	public boolean found;
	public AppInfo appInfo;

	// ScanHelper passes itself; a pending result needs nothing from it.
	public PendingResult(ScanHelper helper) {
	}
}

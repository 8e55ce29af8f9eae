package com.cyroza.engine.security;

import com.cyroza.engine.security.content.AppInfo;

/**
 * A verdict waiting to be stored when the scan ends. found tells whether the item already had a
 * cached entry (which is then replaced) or is new.
 */
public class PendingResult {
	final ScanHelper helper;
	public boolean found;
	public AppInfo appInfo;

	public PendingResult(ScanHelper helper) {
		this.helper = helper;
	}
}

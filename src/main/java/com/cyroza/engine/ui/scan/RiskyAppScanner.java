/*
 * Extends ApkLoader and registers itself as the loader's listener, so start() ends in onResult.
 * onResult forwards each risky entry as an ITEM_ADDED message, then sends one FINISH to the
 * ScanHandler. setHandler must run before startScan, or onResult has no handler to send to.
 */
package com.cyroza.engine.ui.scan;

import android.content.Context;

import com.cyroza.engine.display.ApkLoader;
import com.cyroza.engine.result.ResultListener;

import java.util.List;

/**
 * Loads the stored results the way the result screen does (installed or on disk, not ignored) and
 * hands the risky ones (type 2) to the handler one by one, then finishes. The context must be an
 * Activity, because the load ends on its UI thread.
 */
public class RiskyAppScanner extends ApkLoader implements ResultListener {
	private ScanHandler handler;

	public RiskyAppScanner(Context context) {
		super(context);
		// Every load this object starts reports back to its own onResult.
		setListener(this);
	}

	public void setHandler(ScanHandler handler) {
		this.handler = handler;
	}

	public void startScan() {
		start();
	}

	/**
	 * Empties the lists of the last load, so the next scan starts from nothing.
	 */
	public void clearResults() {
		blackList.clear();
		riskyList.clear();
	}

	/**
	 * Drops the stored result kept under this path.
	 */
	public void removeResult(String path) {
		helper.removeResult(path);
		// The removal is saved at once, so it persists beyond this loader.
		helper.save();
	}

	@Override
	public void onResult(List black, List risky) {
		for (int i = 0; i < risky.size(); i++) {
			// One message per item keeps list order, and FINISH always comes last. The black list
			// is not forwarded.
			handler.obtainMessage(ScanHandler.ITEM_ADDED, risky.get(i)).sendToTarget();
		}
		handler.sendEmptyMessage(ScanHandler.FINISH);
	}
}

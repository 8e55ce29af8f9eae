/*
 * Its looper is the main one whatever thread posts, so the listener is called on the main thread,
 * one message at a time and in posting order.
 */
package com.cyroza.engine.security;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyroza.engine.AVLScanListener;
import com.cyroza.engine.security.content.AppInfo;

/**
 * Brings ScanHelper's messages from the scan thread to the main thread and hands them to the
 * AVLScanListener: 0 start, 1 count (arg1), 7 item begins, 3 item ends (the AppInfo in obj),
 * 4 stop, 5 finished, 6 crash.
 */
public class ScanHandler extends Handler {
	private final AVLScanListener listener;

	public ScanHandler(AVLScanListener listener) {
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// obj is cast before the switch: codes 0, 1 and 4 to 6 may carry null, but codes 7 and 3
		// need an AppInfo here.
		AppInfo info = (AppInfo) msg.obj;
		switch (msg.what) {
		case 0:
			listener.ScanStart();
			break;
		case 1:
			listener.ScanCount(msg.arg1);
			break;
		case 7:
			// A missing label falls back to the path, so a loose file with no label is shown by
			// its path.
			String name = info.getLabel() != null ? info.getLabel() : info.getPath();
			listener.ScanSingleIng(name, info.getPackageName(), info.getPath());
			break;
		case 3:
			listener.ScanSingleEnd(info.getRiskLevel(), info.getVirusName(),
					info.getPackageName(), info.getPath());
			break;
		case 4:
			listener.ScanStop();
			break;
		case 5:
			listener.ScanFinished();
			break;
		case 6:
			listener.onCrash();
			break;
		// Other codes, 2 among them, are dropped without a callback.
		default:
			break;
		}
	}
}

/*
 * Bound to the main looper, so the callback runs on the main thread in the order the messages were
 * sent; progress and the end result come from arg1.
 */
package com.cyroza.engine.security;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyroza.engine.AVLUpdateCallback;

/**
 * Brings the update messages that MessgeHelper sends from the update threads to the main thread
 * and hands them to the AVLUpdateCallback.
 */
public class UiHandler extends Handler {
	private final AVLUpdateCallback callback;

	public UiHandler(AVLUpdateCallback callback) {
		super(Looper.getMainLooper());
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MessgeHelper.UPDATE_START:
			callback.UpdateStart();
			break;
		case MessgeHelper.UPDATE_PROGRESS:
			callback.UpdateProgress(msg.arg1);
			break;
		case MessgeHelper.UPDATE_END:
			callback.UpdateEnd(msg.arg1);
			break;
		// Codes other than 10 to 12 reach no callback.
		default:
			break;
		}
	}
}

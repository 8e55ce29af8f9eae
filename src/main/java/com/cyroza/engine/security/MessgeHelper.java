/*
 * Static senders that turn each update event into a Message on the given UiHandler; a call only
 * queues the message, so the handler's looper thread runs the callback later, in sending order.
 */
package com.cyroza.engine.security;

import android.os.Message;

/**
 * Sends the update and check events to a UiHandler: the int value travels in arg1, the check
 * result in obj.
 */
public class MessgeHelper {
	public static final int UPDATE_START = 10;
	public static final int UPDATE_PROGRESS = 11;
	public static final int UPDATE_END = 12;
	public static final int CHECK_START = 13;
	public static final int CHECK_END = 14;

	public static void UpdateStart(UiHandler handler) {
		handler.sendEmptyMessage(UPDATE_START);
	}

	public static void UpdateProgress(UiHandler handler, int progress) {
		// Message.obtain takes a message from the pool; progress rides in arg1 and arg2 stays 0.
		Message.obtain(handler, UPDATE_PROGRESS, progress, 0).sendToTarget();
	}

	public static void UpdateEnd(UiHandler handler, int result) {
		Message.obtain(handler, UPDATE_END, result, 0).sendToTarget();
	}

	public static void UpdateCheckStart(UiHandler handler) {
		handler.sendEmptyMessage(CHECK_START);
	}

	public static void UpdateCheckEnd(UiHandler handler, UpdateResult result) {
		// The UpdateResult travels in obj, and arg1 and arg2 are left at 0.
		Message.obtain(handler, CHECK_END, result).sendToTarget();
	}
}

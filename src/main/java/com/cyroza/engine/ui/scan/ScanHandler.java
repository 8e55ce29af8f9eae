/*
 * Turns each message code into its own abstract callback, so subclasses only decide what each code
 * means. Every callback gets the message's obj, arg1 and arg2 unchanged.
 */
package com.cyroza.engine.ui.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the main thread and turns each message into one of the on* calls, passing obj, arg1 and
 * arg2. PROCESS steps a batch clear one entry on and RESET puts a clear button back to its first look.
 */
public abstract class ScanHandler extends Handler {
	/**
	 * Senders put these values in msg.what through obtainMessage or sendEmptyMessage. They must
	 * stay distinct, because handleMessage switches on them.
	 */
	public static final int ITEM_ADDED = 1, FINISH = 2, COMPLETE = 3, RESET = 4, CANCEL = 5,
			REMOVE_ONE = 6, PROCESS = 7, STOP = 8;

	public ScanHandler() {
		// Callbacks run on the UI thread, whichever thread sends the message.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ITEM_ADDED:
			onItemAdded(msg.obj, msg.arg1, msg.arg2);
			break;
		case FINISH:
			onFinish(msg.obj, msg.arg1, msg.arg2);
			break;
		case COMPLETE:
			onComplete(msg.obj, msg.arg1, msg.arg2);
			break;
		case RESET:
			onReset(msg.obj, msg.arg1, msg.arg2);
			break;
		case CANCEL:
			onCancel(msg.obj, msg.arg1, msg.arg2);
			break;
		case REMOVE_ONE:
			onRemoveOne(msg.obj, msg.arg1, msg.arg2);
			break;
		case PROCESS:
			onProcess(msg.obj, msg.arg1, msg.arg2);
			break;
		case STOP:
			onStop(msg.obj, msg.arg1, msg.arg2);
			break;
		// An unknown code is dropped without a call. A new code needs both a case here and its own
		// abstract method.
		default:
			break;
		}
	}

	public abstract void onProcess(Object obj, int arg1, int arg2);

	public abstract void onComplete(Object obj, int arg1, int arg2);

	public abstract void onCancel(Object obj, int arg1, int arg2);

	public abstract void onRemoveOne(Object obj, int arg1, int arg2);

	public abstract void onReset(Object obj, int arg1, int arg2);

	public abstract void onFinish(Object obj, int arg1, int arg2);

	public abstract void onItemAdded(Object obj, int arg1, int arg2);

	public abstract void onStop(Object obj, int arg1, int arg2);
}

/*
 * Runs on the main looper, so it may change clearBtn from any thread's message. Both states
 * restore the button and drop clearPending.
 */
package com.cyroza.engine.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyroza.engine.security.util.ResourceIds;

/**
 * stateFour puts the clear button back to its "clear all" look, so the next tap only arms it
 * again. stateTwo, sent once the list is being cleared, hides the button as well.
 */
class WhiteListHandler extends Handler {

	final WhiteListActivity activity;

	WhiteListHandler(WhiteListActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// stateFour and stateTwo are read from the activity each time; their values must differ,
		// or the hide below also runs on the timeout.
		if (msg.what == activity.stateFour || msg.what == activity.stateTwo) {
			activity.clearBtn.setText(ResourceIds.getStringId(activity, "avl_clear_all"));
			activity.clearBtn.setBackgroundResource(ResourceIds.getDrawableId(activity, "avl_btn_clear"));
			activity.clearPending = false;
		}
		if (msg.what == activity.stateTwo) {
			// Runs after the reset above, so the button is restored before it is hidden.
			activity.setClearButtonVisible(false);
		}
	}
}

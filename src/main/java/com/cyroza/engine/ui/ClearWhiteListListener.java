/*
 * Shares state with WhiteListActivity: clearPending marks the armed state, and WhiteListHandler
 * resets it when the delayed refreshRunnable sends its message.
 */
package com.cyroza.engine.ui;

import android.view.View;

import com.cyroza.engine.security.util.ResourceIds;

/**
 * Two-tap clear, as on the result screens: the first tap switches the button to its confirm look,
 * a second tap within 3 s empties the list.
 */
class ClearWhiteListListener implements View.OnClickListener {

	final WhiteListActivity activity;

	ClearWhiteListListener(WhiteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Every tap, whether it arms or confirms, schedules the reset 3000 ms later.
		activity.handler.postDelayed(activity.refreshRunnable, 3000);
		// A tap while armed clears through refreshList; otherwise this tap only arms the button.
		if (activity.clearPending) {
			activity.refreshList();
		} else {
			activity.clearPending = true;
			activity.clearBtn.setText(ResourceIds.getStringId(activity, "avl_confirm_clear"));
			activity.clearBtn.setBackgroundResource(ResourceIds.getDrawableId(activity, "avl_btn_confim"));
		}
	}
}

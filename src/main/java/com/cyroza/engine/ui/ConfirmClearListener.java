package com.cyroza.engine.ui;

import android.view.View;

import com.cyroza.engine.security.util.ResourceIds;
import com.cyroza.engine.ui.scan.ScanHandler;

class ConfirmClearListener implements View.OnClickListener {

	final RiskyAppActivity activity;

	ConfirmClearListener(RiskyAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// The delayed refresh is posted on every click, 3000 ms later.
		activity.scanHandler.postDelayed(activity.refreshRunnable, 3000);
		// The first click only arms the action and switches the button to its confirm state. The
		// second click copies apps into pendingApps, resets the cursor and sends PROCESS.
		if (activity.clearPending) {
			activity.handledCount = 0;
			if (null != activity.pendingApps)
				activity.pendingApps.clear();
			if (null != activity.adapter) {
				activity.pendingApps.addAll(activity.apps);
				activity.scanHandler
						.sendEmptyMessage(ScanHandler.PROCESS);
			}
		} else {
			activity.clearPending = true;
			activity.clearBtn.setText(ResourceIds.getStringId(activity,
					"avl_confirm_clear"));
			activity.clearBtn.setBackgroundResource(ResourceIds
					.getDrawableId(activity, "avl_btn_confim"));
		}
	}
}

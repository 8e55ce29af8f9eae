/*
 * Swallows every group tap on the result list: returning true marks it handled, so the list's own
 * expand and collapse never runs.
 */
package com.cyroza.engine.ui;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickConsumer implements ExpandableListView.OnGroupClickListener {

	final ScanResultFragment fragment;

	GroupClickConsumer(ScanResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}

}

package com.cyroza.engine.ui;

import com.cyroza.engine.result.AppProcessor;
import com.cyroza.engine.security.content.AppInfo;

/**
 * List type 1 removes from the black list and type 2 from the risky list. Once both lists are
 * empty, the activity's clear button is hidden.
 */
class ResultRemoveListener extends AppProcessor {

	final ResultListAdapter adapter;

	ResultRemoveListener(ResultListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleApp(AppInfo info) {
		if (info.getListType() == 1)
			adapter.blackList.remove(info);
		else if(info.getListType() == 2)
			adapter.riskyList.remove(info);
		if (adapter.blackList.isEmpty()
				&& adapter.riskyList.isEmpty()) {
			ResultActivity activity = (ResultActivity)adapter.fragment.getActivity();
			activity.setClearButtonVisible(false);
		}
		adapter.notifyDataSetChanged();

	}

}

/*
 * Once the batch clean reports it has finished, empties the white-list adapter's items and redraws
 * the list.
 */
package com.cyroza.engine.ui;

import com.cyroza.engine.result.AppProcessor;

class AdapterUpdateCallback extends AppProcessor {
	
	final WhiteListAdapter adapter;

	AdapterUpdateCallback(WhiteListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCleanFinished() {
		adapter.items.clear();
		adapter.notifyDataSetChanged();
	}
}

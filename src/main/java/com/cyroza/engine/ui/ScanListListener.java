/*
 * Handles scan-handler events for WhiteListFragment: entries collect in pending during the scan
 * and replace items on completion, while cancel and stop end the loading state.
 */
package com.cyroza.engine.ui;

import android.view.View;

import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.ui.handler.UiHandler;

class ScanListListener extends UiHandler {

	final WhiteListFragment fragment;

	ScanListListener(WhiteListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProcess(Object obj, int arg1, int arg2) {

	}

	@Override
	public void onFinish(Object obj, int arg1, int arg2) {

	}

	@Override
	public void onComplete(Object obj, int arg1, int arg2) {
		fragment.progressBar.setVisibility(View.GONE);
		// Lists with the same elements in the same order hash alike, so items is rebuilt only when
		// the scan found something different.
		if (fragment.pending.hashCode() != fragment.items.hashCode()) {
			fragment.items.clear();
			fragment.items.addAll(fragment.pending);
		}
		fragment.adapter.notifyDataSetChanged();
		if (fragment.items.size() > 0) {
			fragment.setLoading(true);
		}
		// obj must be an int array holding at least two counts, which are passed to the host in
		// order.
		if (null != fragment.scanCallback)
			fragment.scanCallback.ScanResult(((int[]) obj)[0],
					((int[]) obj)[1]);
		fragment.registered = false;
		fragment.listView.setEmptyView(fragment.emptyView);
	}

	@Override
	public void onCancel(Object obj, int arg1, int arg2) {
		fragment.setLoading(false);
		fragment.items.clear();
		if (null != fragment.adapter)
			fragment.adapter.notifyDataSetChanged();
	}


	@Override
	public void onRemoveOne(Object obj, int arg1, int arg2) {

	}

	@Override
	public void onReset(Object obj, int arg1, int arg2) {
		fragment.loaded = false;

	}

	@Override
	public void onItemAdded(Object obj, int arg1, int arg2) {
		AppInfo info = (AppInfo) obj;
		// contains() uses equals, so an entry reported twice is added once and triggers one
		// refresh.
		if (!fragment.pending.contains(info)) {
			fragment.pending.add(info);
			fragment.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop(Object obj, int arg1, int arg2) {
		fragment.setLoading(false);
		
	}

}

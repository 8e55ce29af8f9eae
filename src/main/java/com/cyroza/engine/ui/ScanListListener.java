package com.cyroza.engine.ui;

import android.view.View;

import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.ui.handler.UiHandler;

/**
 * Relays scan events for the white list screen. Items collect in pending and are copied into the
 * shown items list only when the scan completes.
 */
class ScanListListener extends UiHandler {

	final WhiteListFragment fragment;

	ScanListListener(WhiteListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProcess(Object o, int a, int b) {

	}

	@Override
	public void onFinish(Object o, int a, int b) {

	}

	@Override
	public void onComplete(Object o, int a, int b) {
		fragment.progressBar.setVisibility(View.GONE);
		// The shown list is replaced only when its hash code differs from the pending list's.
		if (fragment.pending.hashCode() != fragment.items.hashCode()) {
			fragment.items.clear();
			fragment.items.addAll(fragment.pending);
		}
		fragment.adapter.notifyDataSetChanged();
		if (fragment.items.size() > 0) {
			fragment.setLoading(true);
		}
		if (null != fragment.scanCallback)
			fragment.scanCallback.ScanResult(((int[]) o)[0],
					((int[]) o)[1]);
		fragment.registered = false;
		fragment.listView.setEmptyView(fragment.emptyView);
	}

	@Override
	public void onCancel(Object o, int a, int b) {
		fragment.setLoading(false);
		fragment.items.clear();
		if (null != fragment.adapter)
			fragment.adapter.notifyDataSetChanged();
	}


	@Override
	public void onRemoveOne(Object o, int a, int b) {

	}

	@Override
	public void onReset(Object o, int a, int b) {
		fragment.loaded = false;

	}

	@Override
	public void onItemAdded(Object o, int a, int b) {
		AppInfo info = (AppInfo) o;
		// Items already in pending (by equals) are dropped, so an item reported twice is listed
		// once.
		if (!fragment.pending.contains(info)) {
			fragment.pending.add(info);
			fragment.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop(Object o, int a, int b) {
		fragment.setLoading(false);
		
	}

}

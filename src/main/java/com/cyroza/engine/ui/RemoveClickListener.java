/*
 * Handles a tap on a white-list row's remove button. It drops the app from the stored ignore list
 * and from the loader, then removes it from the adapter. When no rows remain, it hides the
 * screen's clear button.
 */
package com.cyroza.engine.ui;

import android.view.View;

import com.cyroza.engine.security.AppListLoader;
import com.cyroza.engine.security.content.AppInfo;

class RemoveClickListener implements View.OnClickListener {
	
	final WhiteListAdapter adapter;
	
	final AppInfo info;

	RemoveClickListener(WhiteListAdapter adapter, AppInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {

		AppListLoader loader = new AppListLoader(adapter.context);
		// The ignore list keys APK files by their file path and installed apps by their package
		// name.
		if (info.isApkFile())
			loader.removeIgnore(info.getPath());
		else
			loader.removeIgnore(info.getPackageName());
		// The loader is opened for this one click and closed straight after the two removals.
		loader.remove(info);
		loader.close();
		
		
		adapter.items.remove(info);
		adapter.notifyDataSetChanged();
		
		// The cast assumes the fragment sits in a WhiteListActivity.
		if (adapter.items.isEmpty())
			((WhiteListActivity) adapter.fragment.getActivity()).setClearButtonVisible(false);

	}
}

/*
 * Extends ScanResultFragmentView. The constructor hides the inherited ignore button, and
 * setListeners attaches a listener to each of three inherited areas. bindApp records the type in
 * description, then hands the app and type to setAppInfo.
 */
package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.engine.security.content.AppInfo;

/**
 * A result list row: the card ScanResultFragmentView draws, with the row's click going to
 * layoutClick and its uninstall button to uninstallClick, both with the type given to bindApp.
 * A row has no Ignore button: its detail dialog's More menu ignores.
 */
public class ScanResultView extends ScanResultFragmentView {

	public ScanResultView(Context context) {
		super(context);
		// By this point the super constructor has already built the views and run setListeners, so
		// the button exists.
		setIgnoreBtnVisible(false);
	}

	/**
	 * Runs from the super constructor, after initViews.
	 */
	@Override
	public void setListeners() {
		contentLayout.setOnClickListener(new ScanResultViewLayoutListener(this));
		uninstallButton.setOnClickListener(new ScanResultViewUninstallListener(this));
		titleLayout.setOnClickListener(new ScanResultViewNoOpListener(this));
	}

	/**
	 * The type (e.g. "black") is what the listeners pass on as the description.
	 */
	public void bindApp(AppInfo appInfo, String type) {
		// Set before setAppInfo, so description already holds the new type while the row is being
		// filled.
		description = type;
		setAppInfo(appInfo, type);
	}

	public ImageView getAppIcon() {
		return icon;
	}

	public TextView getAppName() {
		return appNameText;
	}
}

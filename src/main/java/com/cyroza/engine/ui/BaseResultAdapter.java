/*
 * Subclasses provide the lists, the count and the label setting; this class only keeps the handler
 * and routes each loaded text to setAppLabel with the tag and view it was requested for.
 */
package com.cyroza.engine.ui;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.cyroza.engine.ui.handler.UiHandler;

import java.util.List;

/**
 * Base of the result list adapter: the black and risky lists it shows and the fragment's handler.
 * A loaded content text becomes the row's label through setAppLabel.
 */
public abstract class BaseResultAdapter extends BaseExpandableListAdapter {

	/**
	 * Package-private and null until setUiHandler is called.
	 */
	UiHandler uiHandler;

	public void setUiHandler(UiHandler uiHandler) {
		this.uiHandler = uiHandler;
	}

	public abstract List getBlackList();

	public abstract List getRiskyList();

	public abstract void setCount(int count);

	public abstract void setAppLabel(Object obj, View v, String title);

	public void onContentLoaded(Object tag, View v, String text) {
		setAppLabel(tag, v, text);
	}
}

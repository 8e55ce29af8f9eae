/*
 * Main-thread Handler that carries the Context and DetailDialog it was built with, plus a
 * BaseResultAdapter that arrives later through setResultAdapter.
 */
package com.cyroza.engine.ui.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyroza.engine.ui.BaseResultAdapter;
import com.cyroza.engine.ui.widget.DetailDialog;

/**
 * The main-thread handler the result list hands to its detail and misinformation dialogs.
 */
public class ActionHandler extends Handler {
	final Context context;
	final DetailDialog dialog;
	BaseResultAdapter resultAdapter;

	public ActionHandler(Context context, DetailDialog dialog) {
		// Messages sent from any thread are handled on the UI thread.
		super(Looper.getMainLooper());
		this.context = context;
		this.dialog = dialog;
	}

	public void setResultAdapter(BaseResultAdapter resultAdapter) {
		this.resultAdapter = resultAdapter;
	}
}

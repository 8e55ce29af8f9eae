/*
 * Waits until the manager is idle, reads the text for ucid on the pool thread, then posts delivery
 * to the manager's handler.
 */
package com.cyroza.engine.security.content;

import android.view.View;

/**
 * Loads one text on the manager's pool and hands it to the manager's listener on the thread that
 * made the manager.
 */
class ContentLoadTask implements Runnable {
	final ContentManager manager;
	final Object tag;
	final View view;
	final String ucid;

	ContentLoadTask(ContentManager manager, Object tag, View view, String ucid) {
		this.manager = manager;
		this.tag = tag;
		this.view = view;
		this.ucid = ucid;
	}

	public void run() {
		// Blocks this pool thread first, so no content read starts while the manager is busy.
		manager.waitUntilIdle();
		final String text = manager.getContentValue(manager.context, ucid);
		manager.handler.post(new Runnable() {
			public void run() {
				// The listener is read when the post runs, not when the task was made, so a
				// listener cleared in between receives nothing.
				if (manager.listener != null) {
					manager.listener.onContentLoaded(tag, view, text);
				}
			}
		});
	}
}

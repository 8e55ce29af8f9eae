package com.cyroza.engine.ui;

/**
 * Sends message 4 to the fragment's handler.
 */
class ClearMessageTask implements Runnable {
	
	final WhiteListFragment fragment;

  	ClearMessageTask(WhiteListFragment fragment) {
		this.fragment = fragment;
	}

 	@Override
 	public void run() {

		fragment.handler.sendEmptyMessage(4);
	}
}

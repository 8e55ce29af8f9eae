/*
 * Holds a WhiteListFragment and reads its handler only when run, so the reset goes to whatever
 * handler the fragment holds at that moment.
 */
package com.cyroza.engine.ui;

import com.cyroza.engine.ui.scan.ScanHandler;

/**
 * Sends RESET to the fragment's handler.
 */
class ClearMessageTask implements Runnable {
	
	final WhiteListFragment fragment;

  	ClearMessageTask(WhiteListFragment fragment) {
		this.fragment = fragment;
	}

 	@Override
 	public void run() {

		fragment.handler.sendEmptyMessage(ScanHandler.RESET);
	}
}

/*
 * Routes taps on the dialog's update button by its state: 10 stops the engine update, stores the
 * result and dismisses; 5 just dismisses; others advance.
 */
package com.cyroza.engine.ui.widget;

import android.view.View;

import com.cyroza.engine.AVLEngine;

class UpdateClickListener implements View.OnClickListener {
	final UpdateDialog dialog;

	UpdateClickListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.state == 10) {
			dialog.updateResult = AVLEngine.StopUpdate();
			dialog.dismiss();
		} else if(dialog.state==5){
			dialog.dismiss();
		}else{
			
			dialog.refreshState();
		}
	}
}

/*
 * Initialises the AVL engine when the application process starts.
 */
package com.cyvanor.freeapp01;

import android.app.Application;

import com.cyroza.engine.AVLEngine;

public class AVLApplication extends Application {

	public void onCreate() {
		super.onCreate();
		AVLEngine.Init(this);
	}
}

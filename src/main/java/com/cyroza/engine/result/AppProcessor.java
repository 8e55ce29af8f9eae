/*
 * No-op callbacks; subclasses override them to receive task results.
 */
package com.cyroza.engine.result;

import com.cyroza.engine.security.content.AppInfo;

public class AppProcessor {
	public void onCleanFinished(){
		
	}
	
	public void handleApp(AppInfo appInfo){
		
	}
}

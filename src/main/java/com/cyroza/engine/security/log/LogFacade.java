/*
 * Static entry points that forward to one shared LogManager; the two-argument logEvent passes a
 * null parameter.
 */
package com.cyroza.engine.security.log;

import android.content.Context;

import java.util.List;

public class LogFacade {

	static final LogManager manager = new LogManager();

	public static void logEvent(Context context, int logCode){
		manager.logEvent(context, logCode, null);
	}

	public static void logEvent(Context context, int logCode, String param){
		manager.logEvent(context, logCode, param);
	}

	public static void logList(List logs){
		manager.logList(logs);
	}
}

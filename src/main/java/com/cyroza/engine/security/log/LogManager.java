/*
 * logEvent builds and saves its line on the caller's thread, while logList hands the list to a
 * CloudLogTask run on the executor created here. Both go through the LogConfig made with this
 * manager.
 */
package com.cyroza.engine.security.log;

import android.content.Context;

import com.cyroza.engine.core.concurrent.TaskExecutor;
import com.cyroza.engine.log.LogConfig;
import com.cyroza.engine.log.LogReporterFactory;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Writes events to the engine log that NativeLogger.init opened and hands cloud results to
 * CloudLogTask.
 */
class LogManager {
	private final Executor executor = new TaskExecutor(1, 600000L, "log-manager-thread");
	private final LogConfig profile = new ProfileConfig();

	/**
	 * Layout is #EVENT;time;code;param, time in hex seconds, a null param written empty. Like
	 * NativeLogger.logUpdate this does nothing until NativeLogger.init has set the log path.
	 */
	void logEvent(Context context, int logCode, String param) {
		if (NativeLogger.logPath == null) {
			return;
		}
		StringBuilder sb = new StringBuilder("#EVENT;");
		// The time is in seconds, not milliseconds, written as lowercase hex: 255 s becomes ff.
		sb.append(Long.toHexString(System.currentTimeMillis() / 1000));
		sb.append(";");
		sb.append(logCode);
		sb.append(";");
		// A null param leaves the last field empty, so code 7 at 255 s with no param gives
		// #EVENT;ff;7;.
		if (param != null)
			sb.append(param);
		LogReporterFactory.getReporter(context, profile).saveLog(sb.toString());
	}

	void logList(List logs) {
		executor.execute(new CloudLogTask(this, logs));
	}
}

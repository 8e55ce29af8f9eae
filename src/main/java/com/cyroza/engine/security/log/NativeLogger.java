/*
 * Keeps one static LogReporter configured by ProfileConfig for saving and sending log lines. init
 * must run first: it sets logPath to a native_log path inside the app's private "avl" directory
 * and then obtains the reporter. Before init, logUpdate still builds its line but discards it and
 * flush does nothing. logUpdate writes an update record as a semicolon-separated line, and flush
 * asks the reporter to send the lines it holds.
 */
package com.cyroza.engine.security.log;

import android.content.Context;

import com.cyroza.engine.log.LogConfig;
import com.cyroza.engine.log.LogReporter;
import com.cyroza.engine.log.LogReporterFactory;

public class NativeLogger {
	private static LogReporter reporter;
	public static String logPath = null;
	/**
	 * Always null, so ProfileConfig.getCrashKeyword returns null.
	 */
	public final static String nativeLogKeyword = null;
	private final static LogConfig profile = new ProfileConfig();


	private final static String toHex(final int value) {
		return Integer.toHexString(value);
	}

	public static void flush() {
		if (reporter != null) {
			reporter.sendPendingLogs();
		}
	}
	
	/**
	 * Sets logPath, which ProfileConfig.getLogDir reads.
	 */
	public final static synchronized void init(final Context context) {
		logPath = context.getDir("avl", Context.MODE_PRIVATE)
				.getAbsolutePath() + "/native_log";
		// logPath is assigned first, so the profile's log directory is non-null by the time the
		// reporter exists.
		reporter = LogReporterFactory.getReporter(context, profile);
	}

	/**
	 * Layout is #UPDATE;time;product;md5;engineVer;engineNewVer;dbVer;dbNewVer;status;;3. A null
	 * text field is written empty but keeps its separator, so field positions never shift.
	 */
	public final static void logUpdate(UpdateRecord record) {
		StringBuilder sb = new StringBuilder();
		sb.append("#UPDATE");
		sb.append(";");
		sb.append(timestampHex());
		sb.append(";");
		// product, md5 and status are appended without a null check, so a null one appears as the
		// text null.
		sb.append(record.product);
		sb.append(";");
		sb.append(record.md5);
		sb.append(";");
		if (record.engineVer != null)
			sb.append(record.engineVer);
		sb.append(";");
		if (record.engineNewVer != null)
			sb.append(record.engineNewVer);
		sb.append(";");
		if (record.dbVer != null)
			sb.append(record.dbVer);
		sb.append(";");
		if (record.dbNewVer != null)
			sb.append(record.dbNewVer);
		sb.append(";");
		sb.append(record.status);
		sb.append(";");
		sb.append(";");
		sb.append("3");
		if (reporter != null) {
			reporter.saveLog(sb.toString());
		}
	}

	private static String timestampHex() {
		// Seconds since the epoch, cast to int and written in hex; 4096 seconds gives "1000".
		return toHex((int) (System.currentTimeMillis() / 1000));
	}

}

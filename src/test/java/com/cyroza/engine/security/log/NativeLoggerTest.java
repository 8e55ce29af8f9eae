/*
 * Starts AVLEngine, writes one update record and one event, and polls the log folder until both
 * lines appear, then checks each line's field order. The second test removes the package meta-data
 * and checks that the #INFO line is still written, with null in one field.
 */
package com.cyroza.engine.security.log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.log.LogReporterFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeLoggerTest {

	/**
	 * Joins every regular file in the folder. A missing folder gives an empty string, because
	 * listFiles then returns null.
	 */
	private static String readLogs(File dir) throws Exception {
		StringBuilder sb = new StringBuilder();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					sb.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	/** Starts the engine with a fresh reporter, logs an update and an event, and returns the log. */
	private static String logUpdateAndEvent(Application context) throws Exception {
		// Each Robolectric test has its own files: drop the reporter an earlier test of this JVM
		// cached with its log folder.
		Field cache = LogReporterFactory.class.getDeclaredField("reporterCache");
		// The static field is cleared, so the next Init builds a reporter that uses this test's
		// folder.
		cache.setAccessible(true);
		cache.set(null, null);
		AVLEngine.Init(context);
		NativeLogger.logUpdate(LogRecord.createRecord(LogRecord.createRecord("2", "1700"), "1.0", "7", "1.1", "8",
				"ABCD", "avl"));
		LogFacade.logEvent(context, 3, "x.apk");

		File dir = new File(NativeLogger.logPath);
		String text = "";
		// the lines are written on the log thread
		for (int i = 0; i < 100 && !(text.contains("#UPDATE;") && text.contains("#EVENT;")); i++) {
			// Polls up to 100 times at 50 ms, about five seconds, and stops as soon as both
			// markers appear. On timeout it returns what was read, so the asserts show it.
			Thread.sleep(50);
			text = readLogs(dir);
		}
		return text;
	}

	@Test
	public void updateRecordAndEventReachTheLocalLog() throws Exception {
		String text = logUpdateAndEvent(RuntimeEnvironment.getApplication());
		assertTrue(text, text.startsWith("#INFO;"));
		// createRecord's arguments come out reordered: "1.0","7","1.1","8","ABCD","avl" becomes
		// avl;ABCD;1.0;1.1;7;8. The inner record's two values follow, joined by an underscore,
		// then an empty field and 3. The hex field accepts any id.
		assertTrue(text, text.matches("(?s).*\n#UPDATE;[0-9a-f]+;avl;ABCD;1\\.0;1\\.1;7;8;2_1700;;3\n.*"));
		assertTrue(text, text.matches("(?s).*\n#EVENT;[0-9a-f]+;3;x\\.apk\n.*"));
	}

	@Test
	public void hostWithoutManifestMetaDataLogsWithoutAKey() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		// Setting metaData to null makes the host look as though its manifest declares no
		// meta-data.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData = null;
		String text = logUpdateAndEvent(context);
		assertTrue(text, text.startsWith("#INFO;"));
		// Only the first line, the #INFO header, is searched for the null field.
		assertTrue(text, text.substring(0, text.indexOf('\n')).contains(";null;"));
	}
}

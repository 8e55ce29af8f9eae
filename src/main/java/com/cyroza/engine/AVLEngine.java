/*
 * Static entry point that sets the engine up and runs scans and signature updates. Init must run
 * first, because it stores the application context that getUpdateManager later passes to
 * UpdateEngineProvider. It also starts the native library install, the native log and the content
 * setup. Every scan call goes through startScan, which stops the running ScanTask, builds a
 * ScanHelper around the listener's ScanHandler and runs a new ScanTask on its own thread. ScanTask
 * gathers packages or files, reports the count, rates each item and ends with scanStop,
 * scanFinished or onCrash.
 */
package com.cyroza.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cyroza.engine.download.UpdateEngineProvider;
import com.cyroza.engine.download.UpdateManager;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.MessgeHelper;
import com.cyroza.engine.security.ScanHandler;
import com.cyroza.engine.security.ScanHelper;
import com.cyroza.engine.security.UiHandler;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.content.ContentInitializer;
import com.cyroza.engine.security.log.NativeLogger;
import com.cyroza.engine.security.util.NativeLibInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The engine facade. Scans run one at a time on their own thread through a ScanHelper whose
 * ScanHandler relays the progress to the AVLScanListener on the main thread. A deep scan (scan
 * model 1) takes every installed package and reuses only verdicts a deep scan cached, a fast scan
 * (model 0) skips system packages and reuses any cached verdict, an SD scan rates the files under
 * the given paths.
 */
public class AVLEngine {
	/**
	 * Set by Init and null until then. Every update call reads it through getUpdateManager.
	 */
	private static Context appContext;
	/**
	 * The scan whose thread may still be running. StopScan clears it and startScan replaces it,
	 * both while holding the class lock.
	 */
	private static ScanTask currentScan;
	/**
	 * Created lazily on the first update call, then kept for the life of the process.
	 */
	private static UpdateManager updateManager;

	/** Points the engine at its folder and starts the library install and the engine log. */
	public static void Init(Context context) {
		appContext = context.getApplicationContext();
		AVLA.getInstance().Init(appContext);
		NativeLibInstaller.installNativeLibs(appContext,
				appContext.getDir("avl", Context.MODE_PRIVATE).getAbsolutePath() + "/");
		NativeLogger.init(appContext);
		ContentInitializer.init(appContext);
	}

	public static void DeepScan(Context context, AVLScanListener listener) {
		startScan(context, listener, 1, 0, null);
	}

	public static void FastScan(Context context, AVLScanListener listener) {
		startScan(context, listener, 0, ApplicationInfo.FLAG_SYSTEM, null);
	}

	public static void SDCardScan(Context context, AVLScanListener listener, List paths) {
		// Uses the same model and ignore flag as DeepScan. The non-null paths list is what makes
		// ScanTask walk files instead of installed packages.
		startScan(context, listener, 1, 0, paths);
	}

	/** Ends the running scan: its thread stops at the next item and reports ScanStop. */
	public static synchronized void StopScan(Context context) {
		if (currentScan != null) {
			// Setting the flag is the only signal and the thread is not interrupted, so an item
			// already being rated still finishes before the thread sees it.
			currentScan.stopped = true;
			// Clearing the field turns a second StopScan into a no-op.
			currentScan = null;
		}
	}

	private static synchronized void startScan(Context context, AVLScanListener listener,
			int model, int ignoreFlag, List paths) {
		// This runs under the same class lock, so the previous scan is always flagged before it is
		// replaced. Its thread may still be finishing its current item while the new thread
		// starts.
		StopScan(context);
		ScanHelper helper = new ScanHelper(context.getApplicationContext(),
				new ScanHandler(listener));
		helper.setScanModel(model);
		helper.setIgnoreFlag(ignoreFlag);
		currentScan = new ScanTask(helper, paths);
		new Thread(currentScan, "avl-scan").start();
	}

	/**
	 * Starts an update pass; a start the manager refuses (no key, no network, one running)
	 * reaches the callback's UpdateEnd with its code.
	 */
	public static int Update(AVLUpdateCallback callback) {
		UiHandler handler = new UiHandler(callback);
		// A result of 0 means the pass started, and the handler will receive the normal start,
		// progress and end calls.
		int result = getUpdateManager().startSecondaryUpdateCheck(handler);
		if (result != 0) {
			MessgeHelper.UpdateEnd(handler, result);
		}
		return result;
	}

	public static int StopUpdate() {
		return getUpdateManager().requestCancel();
	}

	public static String GetVirusDatabaseVersion() {
		return AVLA.getInstance().GetSigLibVersion();
	}

	public static String GetEngineVersion() {
		return AVLA.getInstance().GetEngineVersion();
	}

	/**
	 * Synchronized so that concurrent first calls create only one manager.
	 */
	private static synchronized UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = UpdateEngineProvider.getInstance(appContext, AVLA.getInstance());
		}
		return updateManager;
	}

	static class ScanTask implements Runnable {
		final ScanHelper helper;
		final List paths;
		/**
		 * Written by the thread that calls StopScan and read by the scan thread before each item.
		 * Volatile makes the write visible to the scan thread.
		 */
		volatile boolean stopped = false;

		ScanTask(ScanHelper helper, List paths) {
			this.helper = helper;
			this.paths = paths;
		}

		public void run() {
			try {
				helper.scanStart();
				List items;
				if (paths == null) {
					items = helper.getInstalledPackages();
				} else {
					items = new ArrayList();
					Iterator it = paths.iterator();
					while (it.hasNext()) {
						// Each entry is cast to String. A non-String entry throws
						// ClassCastException, which the catch below turns into onCrash.
						collectFiles(new File((String) it.next()), items);
					}
				}
				// The count includes items that are skipped later for having no file path, so
				// fewer ScanSingleEnd calls than the count can arrive.
				helper.scanCount(items.size());
				AVLA avla = AVLA.getInstance();
				Iterator it = items.iterator();
				while (it.hasNext()) {
					if (stopped) {
						break;
					}
					Object item = it.next();
					PackageInfo packageInfo = item instanceof PackageInfo ? (PackageInfo) item : null;
					// A package is mapped to its file through getPackagePath, while an entry from
					// an SD scan is already a path.
					String path = packageInfo != null ? helper.getPackagePath(packageInfo) : (String) item;
					// ScanHelper skips an item without a file.
					if (path == null) {
						continue;
					}
					// The file's modification time and its GetFileMD5 value go to scanSingleing. A
					// null AppInfo means the helper chose not to rate this item, so ScanFile is
					// not called for it.
					AppInfo appInfo = helper.scanSingleing(packageInfo, path,
							String.valueOf(new File(path).lastModified()), avla.GetFileMD5(path, 32));
					if (appInfo != null) {
						helper.scanSingleEnd(appInfo, avla.ScanFile(path));
					}
				}
				// The flag is checked again after the loop, so a stop that arrives after the last
				// item still reports scanStop rather than scanFinished.
				if (stopped) {
					helper.scanStop();
				} else {
					helper.scanFinished();
				}
			} catch (Throwable e) {
				// Catching Throwable also covers Errors raised by the native calls, so the failure
				// reaches the listener as onCrash instead of ending the thread silently.
				helper.onCrash();
			}
		}

		/**
		 * Walks the tree depth first. listFiles returns null for a directory it can't read, and
		 * that directory is skipped. Entries that are neither a directory nor a regular file are
		 * left out.
		 */
		private void collectFiles(File file, List into) {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						collectFiles(children[i], into);
					}
				}
			} else if (file.isFile()) {
				into.add(file.getAbsolutePath());
			}
		}
	}
}

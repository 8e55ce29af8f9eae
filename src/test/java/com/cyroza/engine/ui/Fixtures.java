/*
 * Test helpers shared by the screen tests: they register packages with the Robolectric package
 * manager, write scan results and ignore entries through AppListLoader, create empty files in the
 * app's files directory, and read the store back for assertions. Every store helper opens its own
 * AppListLoader and closes it before returning, so these calls can be mixed freely with screen
 * actions. await drains the main looper in a polling loop, so results posted from the screens'
 * loader threads reach the views before assertions run.
 */
package com.cyroza.engine.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.cyroza.engine.security.AppListLoader;
import com.cyroza.engine.security.content.AppInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Seeds the engine's store and the package manager, and waits for the screens' loader threads. */
public class Fixtures {

	public static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * sourceDir uses the same /data/app/<pkg>.apk form that app() stores as the result path, so a
	 * stored app result and its installed package name the same file.
	 */
	public static void install(String pkg) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
		shadowOf(ctx().getPackageManager()).installPackage(pi);
	}

	public static void uninstall(String pkg) {
		shadowOf(ctx().getPackageManager()).removePackage(pkg);
	}

	/** An installed-app result of the given type (1 malware, 2 risky). */
	public static AppInfo app(String pkg, int type) {
		AppInfo info = new AppInfo();
		info.setPackageName(pkg);
		info.setPath("/data/app/" + pkg + ".apk");
		info.setLabel(pkg);
		// Any type other than 1 gets the adware name, so type 2 results carry
		// "Adware/Android.Ads.a".
		info.setVirusName(type == 1 ? "Trojan/Android.Fake.a" : "Adware/Android.Ads.a");
		info.setType(type);
		return info;
	}

	/** A file result of the given type; the file exists when made by newFile. */
	public static AppInfo file(String path, int type) {
		// Built from app(null, ...), so a file result has no package name and, since app copies
		// the package into the label, no label either.
		AppInfo info = app(null, type);
		info.setPath(path);
		// The apk flag is what tells a file result from an app result; RiskyAppActivityTest finds
		// the file row through isApkFile.
		info.setApk(true);
		return info;
	}

	public static String newFile(String name) throws Exception {
		File f = new File(ctx().getFilesDir(), name);
		// Opening and closing a FileOutputStream creates an empty file, or truncates an existing
		// one, so tests can later check that a screen deleted it.
		new FileOutputStream(f).close();
		return f.getAbsolutePath();
	}

	public static void storeResults(AppInfo... results) {
		AppListLoader loader = new AppListLoader(ctx());
		loader.saveVirusList(new ArrayList(Arrays.asList(results)));
		loader.close();
	}

	/** kind 1: package name, kind 0: file path. */
	public static void storeIgnore(String target, int kind, int type) {
		AppListLoader loader = new AppListLoader(ctx());
		// The entry always carries the adware virus name, whatever type is given.
		loader.addIgnore(target, kind, "Adware/Android.Ads.a", type);
		loader.close();
	}

	public static List<String> storedResultPaths() {
		AppListLoader loader = new AppListLoader(ctx());
		List<String> paths = new ArrayList<String>();
		// getResultList yields untyped objects, so each is cast to AppInfo; only paths are kept,
		// which is enough to check that a deleted file's record left the store.
		for (Object o : loader.getResultList()) {
			paths.add(((AppInfo) o).getPath());
		}
		loader.close();
		return paths;
	}

	public static void removeIgnore(String target) {
		AppListLoader loader = new AppListLoader(ctx());
		loader.removeIgnore(target);
		loader.close();
	}

	public static List<String> storedIgnoreTargets() {
		AppListLoader loader = new AppListLoader(ctx());
		List<String> targets = loader.loadIgnoredPackages();
		loader.close();
		return targets;
	}

	/** An item of the popup window shown last. */
	public static View popupItem(int id) {
		// Reads the latest popup window from the shadow application, so it must be called after a
		// click has shown that popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Runs the main looper until the condition holds; the loaders post their results from a thread. */
	public static void await(Callable<Boolean> done) throws Exception {
		// The ten-second deadline is on the wall clock, not the looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs the messages the loader threads have posted so far; without it the
			// condition would never see their results.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that holds at the last
			// pass still returns; fail throws and ends the loop.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// The short sleep gives background threads time to post before the next idle.
			Thread.sleep(10);
		}
	}
}

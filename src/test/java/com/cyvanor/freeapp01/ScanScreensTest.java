/*
 * Robolectric tests of the three scan screens against the plain-Java engine. installApp and write
 * put fake apps and files on disk, and listSignatures hands their MD5s to AVLA.InstallPackage so
 * that chosen files are flagged. startScan clicks a scan button while holding the AVLA instance's
 * monitor. This blocks the scan thread at any synchronized engine call until the test has taken
 * the screen's views. finishScan then joins the thread named avl-scan and replays main-looper
 * tasks one at a time, recording the status text after each. The tests check counters, stored
 * verdicts, ignore rules, storage state and stopping.
 */
package com.cyvanor.freeapp01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AppListLoader;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {
	/**
	 * setUp builds these again before every test. The controller is kept so a test can drive the
	 * activity through pause, stop and destroy.
	 */
	Context ctx;
	ActivityController<MainActivity> controller;
	MainActivity a;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		a = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String write(File file, String text) throws Exception {
		// mkdirs creates missing parent folders such as scanme on external storage. The absolute
		// path that is returned serves as the app's sourceDir or as input for hashing.
		file.getParentFile().mkdirs();
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
		return file.getAbsolutePath();
	}

	/** Installs a signature list (md5 of each file, name) through the engine's own merge. */
	void listSignatures(String... fileAndName) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Arguments come in pairs of file path then virus name, so the count must be even. Each
		// pair becomes a line of the form "MD5<tab>name", which AVLA.readList splits at the first
		// whitespace.
		for (int i = 0; i < fileAndName.length; i += 2) {
			sb.append(Md5Util.md5File(fileAndName[i])).append('\t').append(fileAndName[i + 1]).append('\n');
		}
		String list = write(new File(ctx.getCacheDir(), "dl.list"), sb.toString());
		// Mode 0 merges the list into the installed one and gives 1. The result is -1 when the
		// list cannot be read or Init has not set the engine's folder.
		assertEquals(1, AVLA.getInstance().InstallPackage(list, 0, null, null));
	}

	/**
	 * Registers a package with Robolectric's package manager whose sourceDir is a real file
	 * holding "body of " plus the package name. Each app therefore has its own MD5. system sets
	 * FLAG_SYSTEM, which the fast scan test expects to be skipped.
	 */
	String installApp(String pkg, boolean system) throws Exception {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.sourceDir = write(new File(ctx.getCacheDir(), pkg + ".apk"), "body of " + pkg);
		pi.applicationInfo.publicSourceDir = pi.applicationInfo.sourceDir;
		pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(ctx.getPackageManager()).installPackage(pi);
		return pi.applicationInfo.sourceDir;
	}

	/** Waits for the scan thread, then runs the main looper one task at a time. */
	List<String> finishScan() throws Exception {
		// Finds the scan thread by name among all live threads. Each join waits at most ten
		// seconds, and when no such thread exists the loop does nothing.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("avl-scan".equals(t.getName())) t.join(10000);
		}
		List<String> texts = new ArrayList<String>();
		// Running one task at a time, rather than idle(), captures the status text after every
		// update the scan thread posted. Short-lived texts such as each file's path are therefore
		// recorded.
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			// text is set by startScan, so finishScan needs a startScan before it.
			texts.add(text.getText().toString());
		}
		return texts;
	}

	Fragment shown() {
		return a.getFragmentManager().findFragmentById(R.id.allfragment);
	}

	TextView text, virus, junk;

	/** Opens a scan screen while the scan thread waits on the engine, and keeps its views. */
	Fragment startScan(int button) {
		// Java monitors are reentrant, so a test that already holds this lock can call startScan
		// inside its own block. The scan stays held until the outer block ends.
		synchronized (AVLA.getInstance()) {
			click(button);
			Fragment f = shown();
			text = (TextView) f.getView().findViewById(R.id.scandataText);
			virus = (TextView) f.getView().findViewById(R.id.num_virus_delete);
			junk = (TextView) f.getView().findViewById(R.id.num_junk_delete);
			return f;
		}
	}

	void click(int id) {
		a.findViewById(id).performClick();
		// idle() runs the fragment transaction the click posted, so shown() sees the new screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deepScanCountsVirusAndJunkStoresVerdictsAndReturnsToChooser() throws Exception {
		String trojan = installApp("com.test.trojan", false);
		String adware = installApp("com.test.adware", false);
		listSignatures(trojan, "Trojan/Android.Test.a", adware, "Adware/Android.Test.b");
		// The count includes any packages Robolectric already lists, so the counters are compared
		// with it rather than with 2.
		int n = ctx.getPackageManager().getInstalledPackages(0).size();

		ScaningprograssFragment f = (ScaningprograssFragment) startScan(R.id.normal_scan_btn);
		finishScan();

		// Both counters reaching n shows that every installed package was visited.
		assertEquals(n, f.numProgress);
		assertEquals(n, f.countProgress);
		// The two flagged apps show up as one virus and one junk item. Their names differ in the
		// Trojan and Adware prefixes.
		assertEquals("1", virus.getText().toString());
		assertEquals("1", junk.getText().toString());
		assertTrue(shown() instanceof ScaningappsystemFragment);

		AppListLoader store = new AppListLoader(ctx);
		Set<String> verdicts = new HashSet<String>();
		// Joining package and virus name into one string lets a single set check both pairs.
		// containsAll allows stored entries for clean apps as well.
		for (Object o : store.loadAppInfos()) verdicts.add(((AppInfo) o).getPackageName() + "=" + ((AppInfo) o).getVirusName());
		assertTrue(verdicts.containsAll(Arrays.asList("com.test.trojan=Trojan/Android.Test.a", "com.test.adware=Adware/Android.Test.b")));
		// The result list holds exactly the two flagged apps.
		assertEquals(2, store.getResultList().size());
		store.close();
	}

	@Test
	public void fastScanSkipsSystemAppsAndReusesCachedVerdict() throws Exception {
		installApp("com.test.system", true);
		String cached = installApp("com.test.cached", false);
		// Seeds a verdict whose path, MD5 and signature version match what the engine reports now.
		// This test installs no signature list, so a virus count of 1 must come from this cached
		// entry.
		AppInfo info = new AppInfo();
		info.setPackageName("com.test.cached");
		info.setPath(cached);
		info.setMd5(Md5Util.md5File(cached));
		info.setSigVersion(AVLA.getInstance().GetSigLibVersion());
		info.setVirusName("Trojan/Android.Cached.a");
		AppListLoader store = new AppListLoader(ctx);
		store.saveAppInfo(info);
		store.close();
		// Counts every package flagged as system, including ones Robolectric already lists, so the
		// expected count excludes all of them.
		int system = 0;
		for (Object o : ctx.getPackageManager().getInstalledPackages(0))
			if ((((PackageInfo) o).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) system++;

		ScaningprograssFragmentFast f = (ScaningprograssFragmentFast) startScan(R.id.fast_scan_btn);
		finishScan();

		assertEquals(ctx.getPackageManager().getInstalledPackages(0).size() - system, f.numProgress);
		assertEquals(1, f.virusCount);
		store = new AppListLoader(ctx);
		// No stored entry may belong to the system app, which shows it was not scanned.
		for (Object o : store.loadAppInfos()) assertTrue(!"com.test.system".equals(((AppInfo) o).getPackageName()));
		store.close();
	}

	@Test
	public void sdScanCountsListedFileAndShowsPaths() throws Exception {
		// The SD scan reads this state through Environment, which Robolectric's shadow controls.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "scanme");
		String bad = write(new File(dir, "bad.bin"), "bad");
		String good = write(new File(dir, "good.bin"), "good");
		// Only bad.bin is listed, so good.bin is scanned but not flagged.
		listSignatures(bad, "Trojan/Android.File.a");

		ScaningprograssFragmentSD f = (ScaningprograssFragmentSD) startScan(R.id.sd_scan_btn);
		List<String> texts = finishScan();

		assertEquals(1, f.virusCount);
		// Each scanned file's path appeared in the status text at some step.
		assertTrue(texts.contains(bad) && texts.contains(good));
		assertTrue(shown() instanceof ScaningappsystemFragment);
	}

	@Test
	public void sdScanWithStorageUnmountedOnlyToasts() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, the screen stays on the SD scan fragment and no counter moves.
		ScaningprograssFragmentSD f = (ScaningprograssFragmentSD) startScan(R.id.sd_scan_btn);
		finishScan();

		assertEquals("sdcard no exists", ShadowToast.getTextOfLatestToast());
		assertTrue(shown() == f);
		assertEquals(0, f.numProgress);
	}

	@Test
	public void stopButtonEndsScanResetsCountsAndShowsChooser() throws Exception {
		// The scan thread waits on the engine until the stop is pressed.
		synchronized (AVLA.getInstance()) {
			startScan(R.id.normal_scan_btn);
			// A nonzero count makes the reset to 0 after the stop visible.
			virus.setText("3");
			click(R.id.scan_stop_btn);
		}
		// Leaving the synchronized block releases the scan thread, which then finds the stop
		// already requested.
		finishScan();

		assertEquals("Stop Scaning", text.getText().toString());
		assertEquals("0", virus.getText().toString());
		assertTrue(shown() instanceof ScaningappsystemFragment);
	}

	@Test
	public void leavingByBackEndsTheScan() throws Exception {
		synchronized (AVLA.getInstance()) {
			startScan(R.id.normal_scan_btn);
			// Finishes and then walks the activity through pause, stop and destroy while the lock
			// is held, so the scan cannot complete first.
			a.finish();
			controller.pause().stop().destroy();
		}
		finishScan();

		assertEquals("Stop Scaning", text.getText().toString());
	}

	@Test
	public void ignoredPackageIsReportedButNotCounted() throws Exception {
		String ignored = installApp("com.test.ignored", false);
		listSignatures(ignored, "Trojan/Android.Ignored.a");
		AppListLoader store = new AppListLoader(ctx);
		// Marks the package as ignored under the same virus name the signature list gives it.
		store.addIgnore("com.test.ignored", 1, "Trojan/Android.Ignored.a", 1);
		store.close();
		int n = ctx.getPackageManager().getInstalledPackages(0).size();

		ScaningprograssFragment f = (ScaningprograssFragment) startScan(R.id.normal_scan_btn);
		finishScan();

		// The ignored app is still visited, so countProgress reaches n, but the virus count stays
		// 0.
		assertEquals(n, f.countProgress);
		assertEquals(0, f.virusCount);
	}
}

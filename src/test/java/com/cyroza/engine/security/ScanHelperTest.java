/*
 * Robolectric tests of ScanHelper backed by AppListLoader storage. rate checks how scanSingleEnd
 * maps virus names to risk levels. The other tests first store ignore entries or a cached verdict,
 * call scanStart, and then check whether scanSingleing returns null (no new result) or a new
 * AppInfo.
 */
package com.cyroza.engine.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cyroza.engine.security.content.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanHelperTest {
	Context ctx;
	PackageInfo pi;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		pi = new PackageInfo();
		pi.packageName = "com.test.app";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = "com.test.app";
	}

	/**
	 * A fresh AppInfo on each call means no earlier level carries over.
	 */
	int rate(String name) {
		AppInfo info = new AppInfo();
		new ScanHelper(ctx).scanSingleEnd(info, name);
		return info.getRiskLevel();
	}

	@Test
	public void riskLevelFollowsTheVirusName() {
		// Trojan, Virus, Worm and AvTest names rate 1; Adware rates 2; White, this RiskWare name
		// and a null name rate 0.
		assertEquals(1, rate("Trojan/a"));
		assertEquals(1, rate("Virus/a"));
		assertEquals(1, rate("Worm/a"));
		assertEquals(1, rate("AvTest/a"));
		assertEquals(2, rate("Adware/a"));
		assertEquals(0, rate("White/a"));
		assertEquals(0, rate("RiskWare/Android.MTracker.a"));
		assertEquals(0, rate(null));
	}

	@Test
	public void ignoredItemsAreNotScanned() {
		AppListLoader store = new AppListLoader(ctx);
		// One ignore entry is keyed by package name and the other by file path, so both lookups
		// are exercised. y.apk, which is unlisted, still gets a result.
		store.addIgnore("com.test.app", 1, "Trojan/a", 1);
		store.addIgnore("/sd/x.apk", 0, "Trojan/a", 1);
		store.close();
		ScanHelper helper = new ScanHelper(ctx);
		helper.scanStart();
		assertNull(helper.scanSingleing(pi, "/data/app/x.apk", "1", "MD5"));
		assertNull(helper.scanSingleing(null, "/sd/x.apk", "1", "MD5"));
		assertNotNull(helper.scanSingleing(null, "/sd/y.apk", "1", "MD5"));
	}

	/** Scans pi with md5 after caching a verdict with the given md5, signature version and model. */
	AppInfo scanCached(String md5, String sigVersion, int cachedModel, int scanModel) {
		// The cached entry always has md5 "MD5" and the test package's name, so only the arguments
		// change between cases.
		AppInfo cached = new AppInfo();
		cached.setPackageName("com.test.app");
		cached.setMd5("MD5");
		cached.setSigVersion(sigVersion);
		cached.setScanModel(cachedModel);
		cached.setVirusName("Trojan/cached");
		AppListLoader store = new AppListLoader(ctx);
		store.saveAppInfo(cached);
		store.close();
		ScanHelper helper = new ScanHelper(ctx);
		helper.setScanModel(scanModel);
		// scanStart runs before scanSingleing, as in the ignore test.
		helper.scanStart();
		return helper.scanSingleing(pi, "/data/app/x.apk", "1", md5);
	}

	@Test
	public void cachedVerdictIsReusedOnlyWhenMd5VersionAndModelAllow() {
		String version = AVLA.getInstance().GetSigLibVersion();
		// The cached verdict is reused only when md5, signature version and model all match.
		// Changing any one of them (md5 OTHER, the version with 1 appended, scan model 1 over a
		// model-0 cache) yields a new AppInfo.
		assertNull(scanCached("MD5", version, 0, 0));
		assertNotNull(scanCached("OTHER", version, 0, 0));
		assertNotNull(scanCached("MD5", version + "1", 0, 0));
		assertNotNull(scanCached("MD5", version, 0, 1));
		assertNull(scanCached("MD5", version, 1, 1));
	}
}

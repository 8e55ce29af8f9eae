package com.cyroza.engine.security.content;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cyroza.engine.AVLEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CertWhitelistTest {

	private static AppInfo app(String packageName, String apkPath) {
		AppInfo info = new AppInfo();
		info.setPackageName(packageName);
		info.setPath(apkPath);
		return info;
	}

	@Test
	public void unlistedPackageAndOtherCertificateAreNotWhitelisted() {
		Application context = RuntimeEnvironment.getApplication();
		AVLEngine.Init(context);
		CertWhitelist whitelist = new CertWhitelist();
		whitelist.initialize(context);
		String apk = context.getPackageCodePath();
		assertEquals(0, whitelist.checkWhitelist(app("com.example.unlisted", apk)));
		// listed package, but this apk is not signed with the listed certificate
		assertEquals(0, whitelist.checkWhitelist(app("com.iroot", apk)));
	}
}

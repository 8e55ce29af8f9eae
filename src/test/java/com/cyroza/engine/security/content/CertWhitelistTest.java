/*
 * Gives one archive path fake signatures through the shadow package manager and computes their
 * hash with AVLA.getInstance().GetCertHash. That hash is filed under one package name, so
 * checkWhitelist returns 1 only for that package and that archive together.
 */
package com.cyroza.engine.security.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.security.AVLA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CertWhitelistTest {

	private static AppInfo app(String packageName, String apkPath) {
		AppInfo info = new AppInfo();
		info.setPackageName(packageName);
		info.setPath(apkPath);
		return info;
	}

	@Test
	public void packageMatchesOnlyWithItsListedCertificateHash() {
		Application context = RuntimeEnvironment.getApplication();
		AVLEngine.Init(context);
		String apk = "/data/app/signed.apk";
		PackageInfo archive = new PackageInfo();
		archive.signatures = new Signature[] { new Signature("3082010a0282010100c3") };
		shadowOf(context.getPackageManager()).setPackageArchiveInfo(apk, archive);
		CertWhitelist whitelist = new CertWhitelist();
		whitelist.initialize(context);
		// The map is filled directly after initialize, so this entry sits beside whatever
		// initialize loaded.
		whitelist.whitelistByPackage.put("com.example.listed",
				Collections.singletonList(AVLA.getInstance().GetCertHash(apk)));

		assertEquals(1, whitelist.checkWhitelist(app("com.example.listed", apk)));
		// An unlisted package with the very same certificate gets 0, so a matching hash alone is
		// not enough.
		assertEquals(0, whitelist.checkWhitelist(app("com.example.unlisted", apk)));
		// listed, but with another certificate's hash
		assertEquals(0, whitelist.checkWhitelist(app("com.iroot", apk)));
	}
}

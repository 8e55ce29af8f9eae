/*
 * Writes a small list file with a #version= header into the cache folder and installs it through
 * AVLA.getInstance().InstallPackage. It then checks that AVLEngine reports the header's value as
 * the virus database version and the same engine version that AVLA reports.
 */
package com.cyroza.engine;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyroza.engine.security.AVLA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class AVLEngineTest {
	@Test
	public void versionsAreTheEnginesOwn() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		File list = new File(ctx.getCacheDir(), "dl.list");
		FileWriter w = new FileWriter(list);
		w.write("#version=2024.07.01\n00000000000000000000000000000000\tTrojan/a\n");
		w.close();
		AVLA.getInstance().InstallPackage(list.getAbsolutePath(), 0, null, null);

		assertEquals("2024.07.01", AVLEngine.GetVirusDatabaseVersion());
		assertEquals(AVLA.getInstance().GetEngineVersion(), AVLEngine.GetEngineVersion());
	}
}

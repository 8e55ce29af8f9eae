/*
 * Tests ScanResultPanel, the card built for one AppInfo with an optional AVLScanResultCallback,
 * inside a bare Activity. With no callback, the card shows the label, the risky tip and the
 * uninstall text; close stores the package as ignored and toasts; uninstall starts ACTION_DELETE
 * for the package. The second test passes a callback whose doUninstall answer is switched through
 * a one-element array: while it returns true the panel leaves the file alone, and once it returns
 * false the panel deletes the file itself.
 */
package com.cyroza.engine.ui.widget;

import static com.cyroza.engine.ui.Fixtures.file;
import static com.cyroza.engine.ui.Fixtures.newFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.security.AppListLoader;
import com.cyroza.engine.security.content.AppInfo;
import com.cyvanor.freeapp01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 6: the verdict card of one app, with its ignore and uninstall buttons. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultPanelTest {

	@Test
	public void cardShowsVerdictIgnoresAndUninstalls() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AppInfo app = new AppInfo();
		app.setPackageName("com.risky.one");
		app.setPath("/data/app/com.risky.one.apk");
		app.setLabel("Risky One");
		app.setVirusName("Adware/Android.Ads.a");
		app.setRiskLevel(2);
		// A null callback is accepted; ignore and uninstall then run on the panel's own handling.
		ScanResultPanel panel = new ScanResultPanel(a, app, null);
		a.setContentView(panel);

		assertEquals("Risky One", ((TextView) panel.findViewById(R.id.scan_content_name)).getText().toString());
		assertEquals(a.getString(R.string.avl_risky_tip), ((TextView) panel.findViewById(R.id.risky_type)).getText().toString());
		assertEquals(a.getString(R.string.avl_uninstall), ((TextView) panel.findViewById(R.id.uninstall)).getText().toString());

		panel.findViewById(R.id.close).performClick();
		assertEquals(a.getString(R.string.avl_ingore_info_toast), ShadowToast.getTextOfLatestToast());
		// A separate loader reads the store to confirm that the ignore entry was written before
		// the click returned.
		AppListLoader loader = new AppListLoader(a);
		assertTrue(loader.loadIgnoredPackages().contains("com.risky.one"));
		loader.close();

		panel.findViewById(R.id.uninstall).performClick();
		Intent uninstall = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.risky.one", uninstall.getDataString());
	}

	@Test
	public void fileCardDeletesTheFileUnlessTheHostHandlesIt() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String path = newFile("bad.apk");
		// A final one-element array lets the anonymous callback see the value changed after it was
		// built.
		final boolean[] handled = {true};
		ScanResultPanel panel = new ScanResultPanel(a, file(path, 1), new AVLScanResultCallback() {
			public void ScanResult(int malwareCount, int riskCount) {
			}

			public void doIgnore() {
			}

			public boolean doUninstall(String packageName, String appPath, String virusName) {
				return handled[0];
			}
		});
		TextView delete = (TextView) panel.findViewById(R.id.uninstall);
		// A file result labels the button delete_file instead of uninstall.
		assertEquals(a.getString(R.string.avl_delete_file), delete.getText().toString());
		// doUninstall returning true counts as handled by the host, so the file must stay.
		delete.performClick();
		assertTrue(new File(path).exists());
		handled[0] = false;
		delete.performClick();
		assertFalse(new File(path).exists());
	}
}

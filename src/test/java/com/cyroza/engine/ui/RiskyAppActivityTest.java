/*
 * Robolectric tests for RiskyAppActivity, which lists stored risky results (type 2) that are
 * present and not ignored. start waits until apps has the expected size and the list view has its
 * empty view, marking the load as done. The tests cover two-tap clear-all, where files are deleted
 * and apps are uninstalled through startActivityForResult with request code 3 and the list reloads
 * on each result; the per-row buttons; the back key returning result code 4 with the remaining
 * count; and the ignore list, opened with request code 5, whose result triggers a rescan.
 */
package com.cyroza.engine.ui;

import static com.cyroza.engine.ui.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cyroza.engine.security.content.AppInfo;
import com.cyvanor.freeapp01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RiskyAppActivityTest {

	private static RiskyAppActivity start(final int count) throws Exception {
		final RiskyAppActivity a = Robolectric.buildActivity(RiskyAppActivity.class).setup().get();
		// Both conditions must hold, so a count of 0 on its own does not end the wait.
		await(() -> a.apps.size() == count && a.riskyList.getEmptyView() != null);
		return a;
	}

	@Test
	public void listsRiskyAppsAndClearsThemWithTwoTaps() throws Exception {
		install("com.risky.one");
		install("com.bad.one");
		String path = newFile("risky.apk");
		// Only the two type 2 results are listed; the malware app stays stored and is checked
		// again after clearing.
		storeResults(app("com.risky.one", 2), file(path, 2), app("com.bad.one", 1));
		RiskyAppActivity a = start(2);
		assertEquals(2, a.riskyList.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.clearBtn.getVisibility());

		a.clearBtn.performClick();
		assertEquals("Tap again to clear", a.clearBtn.getText().toString());
		a.clearBtn.performClick();
		// The uninstall request is started from a worker, so it is polled with peek, which leaves
		// it queued for the get that follows.
		await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult uninstall = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
		assertEquals("package:com.risky.one", uninstall.intent.getDataString());
		assertEquals(3, uninstall.requestCode);

		uninstall("com.risky.one");
		// Removing the package and feeding RESULT_OK for the uninstall makes the activity reload;
		// by then the risky file is gone and only the malware app's record remains stored.
		shadowOf(a).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
		await(() -> a.apps.isEmpty());
		assertFalse(new File(path).exists());
		assertEquals(1, storedResultPaths().size());
		assertEquals("/data/app/com.bad.one.apk", storedResultPaths().get(0));
		assertEquals(View.GONE, a.clearBtn.getVisibility());

		// Back finishes with result code 4 and puts the remaining risky count, 0 here, in
		// RiskyNum.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(4, shadowOf(a).getResultCode());
		assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("RiskyNum", -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void rowButtonDeletesAFileAndUninstallsAnApp() throws Exception {
		install("com.risky.one");
		String path = newFile("risky.apk");
		storeResults(file(path, 2), app("com.risky.one", 2));
		RiskyAppActivity a = start(2);
		// Row order is not assumed; isApkFile picks out the file row.
		int fileRow = ((AppInfo) a.apps.get(0)).isApkFile() ? 0 : 1;
		// A file row's button deletes at once and drops its row, leaving the app at index 0, whose
		// button starts the uninstall for result.
		rowButton(a, fileRow).performClick();
		assertFalse(new File(path).exists());
		assertEquals(1, a.apps.size());

		rowButton(a, 0).performClick();
		ShadowActivity.IntentForResult uninstall = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("package:com.risky.one", uninstall.intent.getDataString());
		assertEquals(3, uninstall.requestCode);
	}

	private static View rowButton(RiskyAppActivity a, int row) {
		return a.adapter.getView(row, null, a.riskyList).findViewById(R.id.w_item_btn);
	}

	@Test
	public void moreOpensIgnoreListAndResultFiveRescans() throws Exception {
		install("com.risky.one");
		storeResults(app("com.risky.one", 2));
		storeIgnore("com.risky.one", 1, 2);
		// The only risky result is ignored, so the list starts empty.
		RiskyAppActivity a = start(0);

		a.titleMoreBtn.performClick();
		assertTrue(a.popup.isShowing());
		popupItem(R.id.popup_ignore).performClick();
		assertFalse(a.popup.isShowing());
		ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(WhiteListActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals(5, open.requestCode);

		// the entry was taken off the ignore list there
		removeIgnore("com.risky.one");
		// Result code 5, the code the ignore screen finishes with, makes the activity rescan, and
		// the entry just taken off the ignore list comes back.
		shadowOf(a).receiveResult(open.intent, 5, new Intent());
		await(() -> a.apps.size() == 1);
		assertEquals("com.risky.one", ((AppInfo) a.apps.get(0)).getPackageName());
	}
}

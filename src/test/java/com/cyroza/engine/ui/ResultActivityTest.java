/*
 * Robolectric tests for ResultActivity and its ScanResultFragment: each test seeds installed
 * packages and stored results through Fixtures, starts the activity, and waits until the
 * fragment's refreshing flag drops before reading the adapter, header and buttons. They cover
 * grouping into malware and risky groups with ignored and absent entries left out, the header for
 * each ScanResult count pair, the two-tap clear-all that deletes files at once and sends uninstall
 * requests for apps, the system-app toast, the confirm state lapsing, and recreation keeping one
 * fragment bound to the new activity.
 */
package com.cyroza.engine.ui;

import static com.cyroza.engine.ui.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyroza.engine.security.content.AppInfo;
import com.cyvanor.freeapp01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

	private static ScanResultFragment fragment(ResultActivity a) {
		return (ScanResultFragment) a.getSupportFragmentManager().findFragmentById(R.id.black_list_fragment);
	}

	/**
	 * setup runs create, start and resume; the fragment then loads on a thread, so refreshing is
	 * polled until false, and the controller is returned so tests can pause, resume or recreate.
	 */
	private static ActivityController<ResultActivity> startLoaded() throws Exception {
		ActivityController<ResultActivity> c = Robolectric.buildActivity(ResultActivity.class).setup();
		final ScanResultFragment f = fragment(c.get());
		await(() -> !f.refreshing);
		return c;
	}

	private static String groupTitle(ScanResultFragment f, int group) {
		// Builds a fresh group view with no convertView, marked expanded, and reads its title.
		View v = f.adapter.getGroupView(group, true, null, f.listView);
		return ((TextView) v.findViewById(R.id.t_text)).getText().toString();
	}

	@Test
	public void listsStoredBlackAndRiskyInTwoGroupsAndMoreOpensIgnoreList() throws Exception {
		install("com.bad.one");
		install("com.risky.one");
		install("com.ignored.one");
		// Of six stored results, malware counts two (installed com.bad.one and the existing
		// bad.apk): com.gone.one is not installed and /nowhere/x.apk does not exist, so both are
		// dropped; risky counts one because com.ignored.one is ignored.
		storeResults(app("com.bad.one", 1), file(newFile("bad.apk"), 1), app("com.risky.one", 2),
				app("com.ignored.one", 2), app("com.gone.one", 1), file("/nowhere/x.apk", 1));
		storeIgnore("com.ignored.one", 1, 2);

		ResultActivity a = startLoaded().get();
		ScanResultFragment f = fragment(a);
		assertEquals(2, f.adapter.getGroupCount());
		assertEquals("Malware(2)", groupTitle(f, 0));
		assertEquals("Risky apps(1)", groupTitle(f, 1));
		View row = f.adapter.getChildView(0, 0, false, null, f.listView);
		// The close button on a black row is expected to be hidden.
		assertEquals(View.GONE, row.findViewById(R.id.close).getVisibility());
		// the loader's threads fill in an installed app's label, and a bare file's fail text
		TextView name = (TextView) row.findViewById(R.id.scan_content_name);
		TextView fileName = (TextView) f.adapter.getChildView(0, 1, false, null, f.listView).findViewById(R.id.scan_content_name);
		await(() -> "com.bad.one".equals(name.getText().toString()));
		await(() -> "Unknown app".equals(fileName.getText().toString()));
		assertEquals("Malware found", a.titleContent.getText().toString());
		assertEquals(View.VISIBLE, a.clearButton.getVisibility());
		assertEquals(View.GONE, a.emptyView.getVisibility());

		// The more button opens popupMenu; its ignore item must start WhiteListActivity and
		// dismiss the popup.
		a.moreButton.performClick();
		assertTrue(a.popupMenu.isShowing());
		popupItem(R.id.popup_ignore).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WhiteListActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(a.popupMenu.isShowing());
	}

	@Test
	public void headerFollowsSettingsForSafeRiskyAndMalware() throws Exception {
		ResultActivity a = startLoaded().get();
		// no results: safe header, button one shown, empty view instead of the clear button
		assertEquals("Your device is safe", a.titleContent.getText().toString());
		assertEquals(View.VISIBLE, a.btnOne.getVisibility());
		assertEquals(View.VISIBLE, a.emptyView.getVisibility());
		assertEquals(View.GONE, a.clearButton.getVisibility());
		assertEquals(View.GONE, a.btnThree.getVisibility());

		// ScanResult takes the malware count, then the risky count: (0, 3) gives the risky header
		// and background and hides btnOne, while (2, 3) shows malware because any malware outranks
		// risky results.
		a.ScanResult(0, 3);
		assertEquals("Risky apps found", a.titleContent.getText().toString());
		assertEquals(View.GONE, a.btnOne.getVisibility());
		assertEquals(View.VISIBLE, a.clearButton.getVisibility());
		assertEquals(R.drawable.avl_result_risky_bg,
				shadowOf(a.titleLayout.getBackground()).getCreatedFromResId());

		a.ScanResult(2, 3);
		assertEquals("Malware found", a.titleContent.getText().toString());
		assertEquals(R.drawable.avl_result_malware_bg,
				shadowOf(a.titleLayout.getBackground()).getCreatedFromResId());
	}

	@Test
	public void secondTapClearsFilesAtOnceAndAppsOnceRemoved() throws Exception {
		install("com.bad.one");
		String path = newFile("bad.apk");
		storeResults(app("com.bad.one", 1), file(path, 1));
		ActivityController<ResultActivity> c = startLoaded();
		ResultActivity a = c.get();
		final ScanResultFragment f = fragment(a);
		assertEquals(2, f.blackList.size());

		// The first tap only arms the confirm state and relabels the button; nothing is deleted
		// until the second tap.
		a.clearButton.performClick();
		assertEquals("Tap again to clear", a.clearButton.getText().toString());
		assertTrue(new File(path).exists());
		a.clearButton.performClick();
		// The file row goes at once, while the app row stays until the package is really removed;
		// the app is handed to the system uninstaller through ACTION_DELETE.
		await(() -> f.blackList.size() == 1);
		assertFalse(new File(path).exists());
		assertFalse(storedResultPaths().contains(path));
		Intent uninstall = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.bad.one", uninstall.getDataString());

		// Removing the package and cycling pause and resume makes the fragment reload; with
		// nothing left, the empty view replaces the clear button.
		uninstall("com.bad.one");
		c.pause().resume();
		await(() -> !f.refreshing);
		assertEquals(0, f.blackList.size());
		assertEquals(View.VISIBLE, a.emptyView.getVisibility());
		assertEquals(View.GONE, a.clearButton.getVisibility());
	}

	@Test
	public void clearAllToastsForASystemAppOnItsWorkerAndGoesOn() throws Exception {
		install("com.sys.one");
		AppInfo system = app("com.sys.one", 1);
		// System flag 1 marks the app as a system app; clear-all must toast for it instead of
		// uninstalling, and still delete the file.
		system.setSystemFlag(1);
		String path = newFile("bad.apk");
		storeResults(system, file(path, 1));
		ResultActivity a = startLoaded().get();
		a.clearButton.performClick();
		a.clearButton.performClick();
		await(() -> !new File(path).exists());
		// The toast is posted from the worker, so the looper is idled once more before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("System apps cannot be uninstalled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recreatedScreenHoldsOneListWithItsCallback() throws Exception {
		ActivityController<ResultActivity> c = startLoaded();
		// After recreate, exactly one child in the container shows the fragment was not added
		// twice, and scanCallback must be the new activity, not the destroyed one.
		c.recreate();
		ResultActivity a = c.get();
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.black_list_fragment)).getChildCount());
		assertEquals(a, fragment(a).scanCallback);
	}

	@Test
	public void confirmLapsesAfterThreeSeconds() throws Exception {
		String path = newFile("bad.apk");
		storeResults(file(path, 1));
		ResultActivity a = startLoaded().get();
		a.clearButton.performClick();
		// Advancing the looper clock three seconds runs the confirm timeout, so the label returns
		// to "Clear all" and the next tap only arms again, leaving the file in place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("Clear all", a.clearButton.getText().toString());
		a.clearButton.performClick();
		assertEquals("Tap again to clear", a.clearButton.getText().toString());
		assertTrue(new File(path).exists());
	}
}

/*
 * Tests the DetailDialog opened from a black row of ResultActivity's list, and the
 * MisinformationDialog prompts reached from it. openDetail starts the screen, waits until the
 * first group holds one child and clicks that row's layout_c; shownDialog and moreItem then take
 * the latest dialog or popup, so each step acts on whatever the previous click opened. The
 * misreport test points FeedbackClient at a local FeedbackServer through a system property, and
 * tearDown clears the property and stops the server so later tests do not reach it.
 */
package com.cyroza.engine.ui.widget;

import static com.cyroza.engine.ui.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyroza.engine.net.FeedbackClient;
import com.cyroza.engine.net.FeedbackServer;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.ui.ResultActivity;
import com.cyvanor.freeapp01.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 3: a black row of the result list opens DetailDialog, and its buttons act on the app. */
@RunWith(RobolectricTestRunner.class)
public class DetailDialogTest {
	private FeedbackServer server;

	@After
	public void tearDown() throws Exception {
		System.clearProperty(FeedbackClient.URL_PROPERTY);
		if (server != null) {
			server.stop();
		}
	}

	/** Starts the result screen, waits for its list and clicks the first black row. */
	private static ResultActivity openDetail() throws Exception {
		ResultActivity a = Robolectric.buildActivity(ResultActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.black_list);
		// Callers store a single result, so one child in group 0 means the load has finished.
		await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		row.findViewById(R.id.layout_c).performClick();
		return a;
	}

	private static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Opens the more popup of the shown detail dialog and clicks one of its items. */
	private static MisinformationDialog moreItem(ResultActivity a, int item) {
		// t_more opens the popup; picking an item must dismiss it and show a MisinformationDialog,
		// which the cast checks.
		shownDialog().findViewById(R.id.t_more).performClick();
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popupItem(item).performClick();
		assertFalse(popup.isShowing());
		return (MisinformationDialog) shownDialog();
	}

	@Test
	public void blackRowShowsDetailsAndUninstallAsksTheSystem() throws Exception {
		install("com.bad.one");
		storeResults(app("com.bad.one", 1));
		ResultActivity a = openDetail();
		Dialog d = shownDialog();
		assertTrue(d instanceof DetailDialog);
		assertEquals("com.bad.one", text(d, R.id.t_name));
		assertEquals("Trojan/Android.Fake.a", text(d, R.id.virus_name));
		// The family text is the middle part of the virus name, Fake for Trojan/Android.Fake.a,
		// followed by the avl_family string.
		assertEquals("Fake" + a.getString(R.string.avl_family), text(d, R.id.t_family));
		assertEquals(a.getString(R.string.avl_or_suggestions), text(d, R.id.suggest));

		// For an app, uninstall closes the dialog and hands the package to the system through
		// ACTION_DELETE.
		d.findViewById(R.id.uninstall).performClick();
		assertFalse(d.isShowing());
		Intent uninstall = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.bad.one", uninstall.getDataString());
	}

	@Test
	public void fileUninstallAsksThenDeletes() throws Exception {
		File f = new File(newFile("bad.apk"));
		storeResults(file(f.getPath(), 1));
		ResultActivity a = openDetail();
		Dialog d = shownDialog();
		// A file result gets the file suggestion, and uninstall first asks; the file is deleted
		// only on confirm and is awaited because deletion finishes after the click.
		assertEquals(a.getString(R.string.avl_file_sugges), text(d, R.id.suggest));

		d.findViewById(R.id.uninstall).performClick();
		MisinformationDialog ask = (MisinformationDialog) shownDialog();
		assertEquals(a.getString(R.string.avl_is_delete_file), text(ask, R.id.misinformation_virusname));
		assertTrue(f.exists());
		ask.findViewById(R.id.misinformation_confirm).performClick();
		await(() -> !f.exists());
	}

	@Test
	public void ignoreAsksThenMovesTheAppToTheIgnoreList() throws Exception {
		install("com.bad.one");
		storeResults(app("com.bad.one", 1));
		ResultActivity a = openDetail();
		MisinformationDialog ask = moreItem(a, R.id.popup_ignore);
		assertEquals(a.getString(R.string.avl_ignore_content), text(ask, R.id.misinformation_virusname));

		// Confirming adds the package to the ignore list and drops its result from the store; the
		// group count reaching 0 shows the list reloaded.
		ask.findViewById(R.id.misinformation_confirm).performClick();
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.black_list);
		await(() -> list.getExpandableListAdapter().getGroupCount() == 0);
		assertTrue(storedIgnoreTargets().contains("com.bad.one"));
		assertTrue(storedResultPaths().isEmpty());
	}

	/** A risky verdict takes the risky colour; a cached description shows only the rows with text. */
	@Test
	public void riskyAppShowsRiskyColourAndDescribedRowsOnly() {
		ResultActivity a = Robolectric.buildActivity(ResultActivity.class).setup().get();
		DetailDialog d = new DetailDialog(a);
		AppInfo app = new AppInfo();
		app.setPackageName("com.risky.one");
		app.setVirusName("Adware/Android.Ads.a");
		// Risk level 2 selects the risky colour and hides the legitimate row.
		app.setRiskLevel(2);
		// One described part has text and one is empty; only the first describe row is expected to
		// show, holding "sends SMS", with rows 2 and 3 hidden.
		app.setDescribeText("pay: sends SMS &&&prv:");
		d.bindAppInfo(app);
		d.show();

		assertEquals(a.getResources().getColor(R.color.avl_risky_color),
				((TextView) d.findViewById(R.id.virus_name)).getCurrentTextColor());
		assertEquals(View.GONE, d.findViewById(R.id.legitimate).getVisibility());
		assertEquals(a.getString(R.string.avl_or_suggestions), text(d, R.id.suggest));
		assertEquals(View.VISIBLE, d.findViewById(R.id.miaoshu_title).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.virus_describe1).getVisibility());
		assertEquals("sends SMS", text(d, R.id.virus_describe1));
		assertEquals(View.GONE, d.findViewById(R.id.virus_describe2).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.virus_describe3).getVisibility());
	}

	@Test
	public void misreportNeedsATickAndReportsToTheFeedbackServer() throws Exception {
		server = new FeedbackServer(0);
		// server.url() reaches FeedbackClient only through this property, which tearDown clears.
		System.setProperty(FeedbackClient.URL_PROPERTY, server.url());
		install("com.bad.one");
		storeResults(app("com.bad.one", 1));
		final ResultActivity a = openDetail();
		final MisinformationDialog ask = moreItem(a, R.id.popup_misinformation);

		// With no reason ticked, confirm only toasts and sends nothing.
		ask.findViewById(R.id.misinformation_confirm).performClick();
		assertEquals(a.getString(R.string.avl_no_select), ShadowToast.getTextOfLatestToast());
		assertTrue(server.getReports().isEmpty());

		ask.findViewById(R.id.is_risky).performClick();
		ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, confirm toasts no_network and no request is sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		ask.findViewById(R.id.misinformation_confirm).performClick();
		assertEquals(a.getString(R.string.avl_no_network), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ask.findViewById(R.id.misinformation_confirm).performClick();
		await(() -> a.getString(R.string.avl_submit_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ask.isShowing());
		assertEquals(1, server.getReports().size());
		String report = server.getReports().get(0);
		// The report is form-encoded: the virus name's slashes appear as %2F, and the feedback
		// field is the avl_app_black string followed by &null, encoded as one value.
		assertTrue(report, report.contains("virus=Trojan%2FAndroid.Fake.a"));
		assertTrue(report, report.contains("feedback=" + java.net.URLEncoder.encode(
				a.getString(R.string.avl_app_black) + "&null", "UTF-8")));

		// After the server stops, the same dialog is shown again; a failed submit toasts
		// avl_submit_no and leaves the dialog open.
		server.stop();
		ask.show();
		ask.findViewById(R.id.misinformation_confirm).performClick();
		await(() -> a.getString(R.string.avl_submit_no).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ask.isShowing());
	}
}

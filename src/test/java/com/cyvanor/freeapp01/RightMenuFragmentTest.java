/*
 * Robolectric tests of the side menu. menuItem presses the menu button and waits out the slide,
 * then clicks an item and waits again. Each test then checks either the started activity or the
 * fragment now in the main container. assertStarted is shared with the other screen tests and
 * compares the class name of the next started intent's component.
 */
package com.cyvanor.freeapp01;

import static com.cyvanor.freeapp01.MainActivityTest.settle;
import static com.cyvanor.freeapp01.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.cyroza.engine.ui.WhiteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RightMenuFragmentTest {

	private static void menuItem(MainActivity a, int id) {
		a.findViewById(R.id.menuRightButton).performClick();
		settle();
		a.findViewById(id).performClick();
		settle();
	}

	/**
	 * getNextStartedActivity takes the oldest queued started intent. When none was started it
	 * gives null, and getComponent then throws, which fails the test.
	 */
	static void assertStarted(Activity a, Class<?> c) {
		assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void taskManagerOpensWhiteList() {
		MainActivity a = start();
		menuItem(a, R.id.menu_Tark_Manager);
		assertStarted(a, WhiteListActivity.class);
		// The white list opens on top of the main screen, so MainActivity is not finishing.
		assertFalse(a.isFinishing());
	}

	@Test
	public void settingsOpensSettingscreenAndFinishes() {
		MainActivity a = start();
		menuItem(a, R.id.menu_settings);
		assertStarted(a, Settingscreen.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void updateThenScannerReturnsToChooser() {
		MainActivity a = start();
		menuItem(a, R.id.menu_update);
		assertTrue(a.getFragmentManager().findFragmentById(R.id.allfragment) instanceof UpdateFragment);
		a.findViewById(R.id.update_btn).performClick();
		assertEquals("No Updates", ((TextView) a.findViewById(R.id.updataText1)).getText().toString());

		// The scanner item must put the chooser fragment back into the same container the update
		// screen used.
		menuItem(a, R.id.menu_scanner);
		assertTrue(a.getFragmentManager().findFragmentById(R.id.allfragment) instanceof ScaningappsystemFragment);
	}
}

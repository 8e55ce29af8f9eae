/*
 * Robolectric tests of the settings screen, each on a new activity built by start. The back and
 * scanner rows both start MainActivity and finish. The ignore-list row opens WhiteListActivity on
 * top and keeps the screen. The back key is handled and finishes the screen.
 */
package com.cyvanor.freeapp01;

import static com.cyvanor.freeapp01.RightMenuFragmentTest.assertStarted;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.cyroza.engine.ui.WhiteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingscreenTest {

	private static Settingscreen start() {
		return Robolectric.buildActivity(Settingscreen.class).setup().get();
	}

	@Test
	public void backAndScannerRowsStartMainAndFinish() {
		// A new activity is built for each row, so each click's started intent and finishing state
		// are checked on their own.
		for (int id : new int[] { R.id.settingback, R.id.settingscanner }) {
			Settingscreen a = start();
			a.findViewById(id).performClick();
			assertStarted(a, MainActivity.class);
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void ignoreListRowOpensWhiteListAndStays() {
		Settingscreen a = start();
		a.findViewById(R.id.settingignorelist).performClick();
		assertStarted(a, WhiteListActivity.class);
		assertFalse(a.isFinishing());
	}

	@Test
	public void backKeyFinishes() {
		Settingscreen a = start();
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Only the finishing state is checked here. Unlike the list screens, this test does not
		// check which activity is started next.
		assertTrue(a.isFinishing());
	}
}

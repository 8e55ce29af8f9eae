/*
 * Robolectric tests of the main screen, whose helpers RightMenuFragmentTest and ScanScreensTest
 * also use. start builds MainActivity and then drains the main looper. settle advances the looper
 * clock so a running panel animation can finish. The tests check the first chooser panel, the side
 * panel's margin after one and two menu presses, and the swap to the sub panel. print dumps the
 * visible view tree to standard output.
 */
package com.cyvanor.freeapp01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks already queued on the main looper, so work posted during setup is done
		// before a test reads views.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Lets the panel's slide (400 ms) run to its end. */
	static void settle() {
		// idleFor also runs delayed tasks that fall due within the span, so one second covers the
		// slide with room to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void startShowsChooserWithMainPanelOnly() {
		// AVLEngine.Init ran at application start: its library install step stored the version.
		assertTrue(RuntimeEnvironment.getApplication() instanceof AVLApplication);
		// getInt returns the default 0 when the key is absent, so 1 shows the value was written.
		assertEquals(1, RuntimeEnvironment.getApplication()
				.getSharedPreferences("avl_conf", Context.MODE_PRIVATE).getInt("VersionCode", 0));
		MainActivity a = start();
		assertTrue(a.getFragmentManager().findFragmentById(R.id.allfragment) instanceof ScaningappsystemFragment);
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_scan_btn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.sub_scan_btn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
		// README's start command runs this test: it prints what is on screen.
		print(a.getWindow().getDecorView(), "");
	}

	/**
	 * Walks the tree depth first. A view that is not shown is skipped together with its whole
	 * subtree. A line is printed only for views that have an id or are TextViews, indented two
	 * more spaces per level.
	 */
	private static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		// A view without an id has getId() -1, so only positive ids are looked up as resource
		// entry names.
		String id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
		}
		// Because the instanceof test sits in the loop condition, the loop ends at once for views
		// that are not groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}

	@Test
	public void menuButtonOpensSidePanelAndSecondPressClosesIt() {
		MainActivity a = start();
		View panel = a.findViewById(R.id.slidingPanel);
		// The open panel's left margin is minus three quarters of the screen width, cut toward
		// zero by the int cast. For example, 480 px gives -360.
		int open = (int) (a.getResources().getDisplayMetrics().widthPixels * -0.75);

		a.findViewById(R.id.menuRightButton).performClick();
		settle();
		assertTrue(a.getFragmentManager().findFragmentById(R.id.menuPanel) instanceof RightMenuFragment);
		assertEquals(open, ((FrameLayout.LayoutParams) panel.getLayoutParams()).leftMargin);

		// A second press slides the panel back, and the margin returns to 0.
		a.findViewById(R.id.menuRightButton).performClick();
		settle();
		assertEquals(0, ((FrameLayout.LayoutParams) panel.getLayoutParams()).leftMargin);
	}

	@Test
	public void memoryButtonSwapsToSubPanel() {
		MainActivity a = start();
		a.findViewById(R.id.memory_scan_btn).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.main_scan_btn).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.sub_scan_btn).getVisibility());
	}
}

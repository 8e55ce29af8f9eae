/*
 * Hosts the main screen: a full-width header and sliding panel, a fragment slot for the scanning
 * and update screens, and a right menu revealed by sliding the panel left. onCreate publishes the
 * instance through a static field so fragments can call back into it. It then sizes both panels to
 * the screen width and shows the scanning list first. The menu button toggles the menu. The show
 * methods swap the fragment in the slot and enable or disable that button.
 */
package com.cyvanor.freeapp01;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvanor.freeapp01.sliding.CollapseAnimation;
import com.cyvanor.freeapp01.sliding.ExpandAnimation;

@SuppressLint("NewApi")
public class MainActivity extends Activity {
	private boolean isExpanded;
	private RelativeLayout headerPanel;
	private RelativeLayout slidingPanel;
	RelativeLayout.LayoutParams headerPanelParameters;
	FrameLayout.LayoutParams slidingPanelParameters;
	private int panelWidth;
	private int panelWidth1;
	private DisplayMetrics metrics;
	private ImageView menuViewButton;
	/**
	 * Set in onCreate to the latest created instance, and null before any onCreate.
	 * RightMenuFragment reaches the activity through it.
	 */
	public static MainActivity mMainActivity;

	public static MainActivity getMainActivity() {
		return mMainActivity;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layer_stack);
		mMainActivity = this;
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Three quarters of the screen width, stored once negative and once positive. A 1080 pixel
		// screen gives -810 and 810, and the negative value is the one passed to the menu
		// animations.
		panelWidth = (int) (metrics.widthPixels * -0.75);
		panelWidth1 = (int) (metrics.widthPixels * 0.75);

		headerPanel = (RelativeLayout) findViewById(R.id.header);
		headerPanelParameters = (RelativeLayout.LayoutParams) headerPanel
				.getLayoutParams();
		headerPanelParameters.width = metrics.widthPixels;
		headerPanel.setLayoutParams(headerPanelParameters);

		slidingPanel = (RelativeLayout) findViewById(R.id.slidingPanel);
		slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel
				.getLayoutParams();
		slidingPanelParameters.width = metrics.widthPixels;
		slidingPanel.setLayoutParams(slidingPanelParameters);

		menuViewButton = (ImageView) findViewById(R.id.menuRightButton);
		menuViewButton.setEnabled(true);
		menuViewButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				menuOpenClose();
			}
		});
		showScaningappsystemFragment();
	}

	public void menuOpenClose() {
		// isExpanded flips before the animation, so taps alternate between opening and closing.
		// Each opening puts a new RightMenuFragment into the menu slot, and closing leaves it
		// there.
		if (!isExpanded) {
			isExpanded = true;
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			fragmentTransaction.replace(R.id.menuPanel,
					new RightMenuFragment());
			fragmentTransaction.commit();
			// RELATIVE_TO_SELF -0.75 shifts the panel left by three quarters of its own width, 810
			// of 1080 pixels in the example above. Collapse runs the reverse. Neither animation
			// object is kept.
			new ExpandAnimation(slidingPanel, panelWidth, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -0.75f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
		} else {
			isExpanded = false;
			new CollapseAnimation(slidingPanel, panelWidth,
					Animation.RELATIVE_TO_SELF, -0.75f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
		}
	}

	public void showScaningappsystemFragment() {
		// Turns the menu button back on, because the scanning progress screens switch it off.
		menuViewButton.setEnabled(true);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.replace(R.id.allfragment,
				new ScaningappsystemFragment());
		fragmentTransaction.commit();
	}

	public void showScaningprograssFragment() {
		// The button stays disabled until showScaningappsystemFragment is called.
		menuViewButton.setEnabled(false);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.replace(R.id.allfragment,
				new ScaningprograssFragment());
		fragmentTransaction.commit();
	}
	public void showScaningprograssFragmentFast() {
		menuViewButton.setEnabled(false);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.replace(R.id.allfragment,
				new ScaningprograssFragmentFast());
		fragmentTransaction.commit();
	}
	public void showScaningprograssFragmentSD() {
		menuViewButton.setEnabled(false);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.replace(R.id.allfragment,
				new ScaningprograssFragmentSD());
		fragmentTransaction.commit();
	}
	public void showUpdateFragment() {
		// The menu button is left as it is.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.replace(R.id.allfragment,
				new UpdateFragment());
		fragmentTransaction.commit();
	}
}

/*
 * Builds the right-hand menu: four rows share one click listener, and an interstitial ad starts
 * loading as soon as the view is created. Each tap shows the ad if it has loaded and arranges a
 * reload when the ad closes. It then cancels the timer of the current ScaningprograssFragment, if
 * there is one, and navigates. The task manager row opens WhiteListActivity, settings opens
 * Settingscreen and finishes the host, and the scanner and update rows swap the main fragment.
 */
package com.cyvanor.freeapp01;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyroza.engine.ui.WhiteListActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

@SuppressLint("NewApi")
public class RightMenuFragment extends Fragment {
	private LinearLayout menu_settings;
	private LinearLayout menu_scanner;
	private LinearLayout menu_Tark_Manager;
	private LinearLayout menu_update;
	private InterstitialAd intAd;
	private Intent mIntent;
	ScaningprograssFragment mScaningprograssFragment;
	MainActivity mMainActivity;
	UpdateFragment updateFragment;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rightmenuLayout = inflater.inflate(R.layout.rightmenu, container,
				false);
		// Loading starts here, so a tap before it completes finds isLoaded false and shows no ad.
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		AdRequest adRequest = adBuilder.addKeyword("orange")
				.addKeyword("yellow").addKeyword("blue").build();
		intAd = new InterstitialAd(getActivity());
		intAd.setAdUnitId(getResources().getString(
				R.string.id_ads_interstitial));
		intAd.loadAd(adRequest);
		initUi(rightmenuLayout);
		return rightmenuLayout;
	}

	/**
	 * Requests a fresh ad into the same InterstitialAd with the same keywords. It is called from
	 * onAdClosed.
	 */
	public void openAd() {
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		AdRequest adRequest = adBuilder.addKeyword("orange")
				.addKeyword("yellow").addKeyword("blue").build();
		intAd.loadAd(adRequest);
	}

	private void initUi(View rightmenuLayout) {
		menu_settings = (LinearLayout) rightmenuLayout
				.findViewById(R.id.menu_settings);
		
		menu_Tark_Manager = (LinearLayout) rightmenuLayout
				.findViewById(R.id.menu_Tark_Manager);
		menu_scanner = (LinearLayout) rightmenuLayout
				.findViewById(R.id.menu_scanner);
		menu_update = (LinearLayout) rightmenuLayout
				.findViewById(R.id.menu_update);

		menu_settings.setOnClickListener(listener);
		menu_Tark_Manager.setOnClickListener(listener);
		menu_scanner.setOnClickListener(listener);
		menu_update.setOnClickListener(listener);
	}

	/**
	 * A field initializer, so the listener exists before initUi attaches it. Cases are matched on
	 * the tapped row's view id.
	 */
	public View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_Tark_Manager:
				if (intAd.isLoaded()) {
					intAd.show();
				}
				// The close listener is replaced on every tap. The close callback arrives on the
				// main thread after this handler returns, so setting it after show() still covers
				// the ad just shown.
				intAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						openAd();
					}
				});
				mScaningprograssFragment = ScaningprograssFragment
						.getScaningprograssFragment();
				// A null result means there is no scan timer to stop before navigating away.
				if (mScaningprograssFragment != null) {
					mScaningprograssFragment.cancelTimer();
				}
				mMainActivity = MainActivity.getMainActivity();
				// menuOpenClose toggles, so with the menu showing this call slides it closed
				// before the new screen opens.
				mMainActivity.menuOpenClose();
		
				mIntent = new Intent(getActivity(), WhiteListActivity.class);
				getActivity().startActivity(mIntent);

				break;
			case R.id.menu_settings:
				if (intAd.isLoaded()) {
					intAd.show();
				}
				intAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						openAd();
					}
				});
				mScaningprograssFragment = ScaningprograssFragment
						.getScaningprograssFragment();
				if (mScaningprograssFragment != null) {
					mScaningprograssFragment.cancelTimer();
				}
				// Unlike the other rows, the menu is not closed here. The host activity is
				// finished once Settingscreen has been started.
				mIntent = new Intent(getActivity(), Settingscreen.class);
				getActivity().startActivity(mIntent);
				getActivity().finish();
				break;
			case R.id.menu_scanner: {
				if (intAd.isLoaded()) {
					intAd.show();
				}
				intAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						openAd();
					}
				});
				mScaningprograssFragment = ScaningprograssFragment
						.getScaningprograssFragment();
				if (mScaningprograssFragment != null) {
					mScaningprograssFragment.cancelTimer();
				}
				MainActivity mMainActivity = MainActivity.getMainActivity();
				mMainActivity.menuOpenClose();
				// Also turns the menu button back on, through showScaningappsystemFragment.
				mMainActivity.showScaningappsystemFragment();
				break;
			}
			case R.id.menu_update: {

				if (intAd.isLoaded()) {
					intAd.show();
				}
				intAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						openAd();
					}
				});
				mScaningprograssFragment = ScaningprograssFragment
						.getScaningprograssFragment();
				if (mScaningprograssFragment != null) {
					mScaningprograssFragment.cancelTimer();
				}
				MainActivity mMainActivity = MainActivity.getMainActivity();
				mMainActivity.menuOpenClose();
				// Shows the update screen in the main slot, leaving the menu button's enabled
				// state unchanged.
				mMainActivity.showUpdateFragment();
				break;
			}
			}
		}
	};
}

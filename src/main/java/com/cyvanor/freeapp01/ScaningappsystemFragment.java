/*
 * Presents the scan-mode chooser. Four image buttons share one click listener that either switches
 * between the chooser's two panels or asks MainActivity to swap in the progress screen for a full,
 * fast or SD-card scan. A banner ad is requested at the same time and stays hidden until it loads.
 * After inflating, initUi wires the buttons and resets the panels, so a new view always opens on
 * the main panel.
 */
package com.cyvanor.freeapp01;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyvanor.freeapp01.ripple.RippleBackground;

@SuppressLint("NewApi")
public class ScaningappsystemFragment extends Fragment {

	private RippleBackground rippleBackground;

	private ImageView scan_sd_btn;
	private ImageView scan_memory_btn;
	private ImageView scan_fast_btn;
	private ImageView scan_full_btn;

	private LinearLayout main_scan_btn;
	private LinearLayout sub_scan_btn;
	
	private AdView adView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// LayoutInflater = Instantiates a layout XML file into its
		// corresponding
		// View objects.
		// ViewGroup = A ViewGroup is a special view that can contain other
		// views
		// (called children.)

		View view = inflater.inflate(R.layout.scaningappsystem_layout,
				container, false);
		
		// Request for Ads
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Add keywords to be used for targeted Ads
        // Keywords help Google target the Ads to the appropriate sector
        adRequestBuilder.addKeyword("orange").addKeyword("yellow").addKeyword("blue");

        AdRequest adRequest = adRequestBuilder.build();

        adView = (AdView) view.findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // Hidden until onAdLoaded fires, so no empty ad slot takes space if the request fails or
        // is slow.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                adView.setVisibility(View.VISIBLE);
            }
        });

		// Return view and link this class with layout
		initUi(view);
		return view;
	}

	public void initUi(View view) {

		// link ripple background
		rippleBackground = (RippleBackground) view.findViewById(R.id.content);

		// Two panels: the memory button hides the main one and reveals the sub one, and every
		// other handled button restores the main panel.
		main_scan_btn = (LinearLayout) view.findViewById(R.id.main_scan_btn);
		sub_scan_btn = (LinearLayout) view.findViewById(R.id.sub_scan_btn);

		scan_full_btn = (ImageView) view.findViewById(R.id.normal_scan_btn);
		scan_full_btn.setOnClickListener(listener);
		scan_fast_btn = (ImageView) view.findViewById(R.id.fast_scan_btn);
		scan_fast_btn.setOnClickListener(listener);
		scan_sd_btn = (ImageView) view.findViewById(R.id.sd_scan_btn);
		scan_sd_btn.setOnClickListener(listener);
		scan_memory_btn = (ImageView) view.findViewById(R.id.memory_scan_btn);
		scan_memory_btn.setOnClickListener(listener);

		main_scan_btn.setVisibility(View.VISIBLE);
		sub_scan_btn.setVisibility(View.GONE);

		// start ripple animation
		rippleBackground.startRippleAnimation();

	}

	public View.OnClickListener listener = new View.OnClickListener() {

		// Looked up once, when the fragment and its listener are created, not on each click. The
		// three scan buttons need it to be non-null by then.
		MainActivity mMainActivity = MainActivity.getMainActivity();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each scan button maps to one MainActivity method: normal to the full scan screen,
			// and fast and sd to their own screens.
			case R.id.normal_scan_btn:
				main_scan_btn.setVisibility(View.VISIBLE);
				sub_scan_btn.setVisibility(View.GONE);
				mMainActivity.showScaningprograssFragment();
				break;
			case R.id.fast_scan_btn:
				main_scan_btn.setVisibility(View.VISIBLE);
				sub_scan_btn.setVisibility(View.GONE);
				mMainActivity.showScaningprograssFragmentFast();
				break;
			case R.id.sd_scan_btn:
				main_scan_btn.setVisibility(View.VISIBLE);
				sub_scan_btn.setVisibility(View.GONE);
				mMainActivity.showScaningprograssFragmentSD();
				break;
			case R.id.memory_scan_btn:
				// Memory scan starts nothing here; it only changes which panel is visible.
				main_scan_btn.setVisibility(View.GONE);
				sub_scan_btn.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

}

/*
 * Runs a deep scan and shows its progress. onCreateView inflates the progress layout, loads a
 * banner and an interstitial ad, wires the views, and only then starts the engine with this
 * fragment as its listener. The engine's callbacks drive the screen: ScanStart resets the
 * counters, ScanCount gives the total, each ScanSingleIng advances the arc, and ScanSingleEnd
 * tallies hits. Finishing or pressing stop hands control back to MainActivity, which shows the
 * scan chooser.
 */
package com.cyvanor.freeapp01;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyvanor.freeapp01.prograss.ArcProgress;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class ScaningprograssFragment extends Fragment implements
		AVLScanListener, View.OnClickListener {

	private ArcProgress arcProgress;

	public static ScaningprograssFragment mScaningprograssFragment;

	private TextView scandataText;
	private TextView numVirusDelete;
	private TextView numJunkDelete;

	int countProgress;
	int numProgress;
	int virusCount = 0, junkCount = 0;

	private ImageView scan_stop_btn;

	private Timer timer;
	
	private InterstitialAd intAd;
	private AdView adView;


	public static ScaningprograssFragment getScaningprograssFragment() {
		return mScaningprograssFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.scaningprograss_layout,
				container, false);
		// Published before the scan starts, because this same reference is the listener the engine
		// reports to.
		mScaningprograssFragment = this;
		 
		// Request for Ads
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // Add keywords to be used for targeted Ads
        // Keywords help Google target the Ads to the appropriate sector
        adRequestBuilder.addKeyword("orange").addKeyword("yellow").addKeyword("blue");

        AdRequest adRequest = adRequestBuilder.build();

        adView = (AdView) rootView.findViewById(R.id.adView);
        adView.loadAd(adRequest);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                adView.setVisibility(View.VISIBLE);
            }
        });

        // Initialize the Interstitial Ad
        intAd = new InterstitialAd(getActivity());
        // Set the Ad Unit ID from resources
        intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        // Request for Interstitial Ad
        intAd.loadAd(adRequest);

		// Call method
		initUi(rootView);

		// virus scan
		AVLEngine.DeepScan(getActivity(), mScaningprograssFragment);

		return rootView;
	}

	/**
	 * Must run before the scan starts, since every callback writes to these views.
	 */
	public void initUi(View rootView) {

		scandataText = (TextView) rootView.findViewById(R.id.scandataText);
		numVirusDelete = (TextView) rootView.findViewById(R.id.num_virus_delete);
		numJunkDelete = (TextView) rootView.findViewById(R.id.num_junk_delete);

		scan_stop_btn = (ImageView) rootView.findViewById(R.id.scan_stop_btn);
		scan_stop_btn.setOnClickListener(this);

		arcProgress = (ArcProgress) rootView.findViewById(R.id.donut_progress);

		// Load font from assets
		Typeface myTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "OCRASTD.OTF");
		scandataText.setTypeface(myTypeface);
		numVirusDelete.setTypeface(myTypeface);
		numJunkDelete.setTypeface(myTypeface);

	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Time-driven progress. After one second it ticks every 100 ms and adds 1 to the arc. The
	 * label shows progress plus one as a float, so when the arc reaches 99 the label reads 100.0,
	 * CleanViruscreen opens and this activity finishes.
	 */
	public void startTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						arcProgress.setProgress(arcProgress.getProgress() + 1);
						float countData = arcProgress.getProgress() + 1;
						scandataText.setText("" + countData);

						if (countData == 100) {
							cancelTimer();
							Intent intent = new Intent(getActivity(),
									CleanViruscreen.class);
							startActivity(intent);
							getActivity().finish();
						}
					}
				});
			}
		}, 1000, 100);
	}

	@Override
	public void ScanCount(int count) {
		numProgress = count;

	}

	@Override
	public void ScanFinished() {
		scandataText.setText("Scan Finished");
		// The arc is cleared rather than filled, and the stop button is disabled so a finished
		// scan can no longer be stopped from here.
		arcProgress.setProgress(0);
		scan_stop_btn.setEnabled(false);

		MainActivity mMainActivity = MainActivity.getMainActivity();
		mMainActivity.showScaningappsystemFragment();
	}

	@Override
	public void ScanSingleEnd(int type, String virusName, String packageName, String path) {

		// Type 1 counts a virus and type 2 counts junk. Any other type changes neither count, but
		// both labels are still rewritten.
		if (type == 1) {
			virusCount = virusCount + 1;
		}
		if (type == 2) {
			junkCount = junkCount + 1;
		}

		numVirusDelete.setText("" + virusCount);
		numJunkDelete.setText("" + junkCount);

	}

	@Override
	public void ScanSingleIng(String name, String packageName, String path) {
		scandataText.setText("" + name);
		countProgress++;
		// Integer percentage of items seen, e.g. 10 of 40 gives 10 * 100 / 40 = 25. It needs
		// ScanCount to have set a non-zero total first.
		arcProgress.setProgress(countProgress * 100 / numProgress);

	}

	@Override
	public void ScanStart() {
		// Only the counters are reset here; the labels keep their old text until the next callback
		// writes them.
		countProgress = 0;
		numProgress = 0;
		virusCount = 0;
		junkCount = 0;
	}

	@Override
	public void ScanStop() {
		// Clears the display but not the counters; ScanStart resets those.
		scandataText.setText("Stop Scaning");
		arcProgress.setProgress(0);
		numVirusDelete.setText("" + 0);
		numJunkDelete.setText("" + 0);
	}

	@Override
	public void onCrash() {

	}

	/**
	 * Leaving by back or the side menu finishes the activity, and the scan ends with it rather
	 * than reporting to a screen that is gone.
	 */
	@Override
	public void onDestroyView() {
		// Stops the engine only when the whole activity is going away. When the view is replaced
		// while the activity lives, no StopScan is issued here.
		if (getActivity().isFinishing()) {
			AVLEngine.StopScan(getActivity());
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_stop_btn:
			// The ad is shown first, and the engine is stopped before the screen is swapped, so
			// StopScan gets the activity while this fragment is still attached.
			intAd.show();
			AVLEngine.StopScan(getActivity());
			MainActivity mainActivity = MainActivity.getMainActivity();
			mainActivity.showScaningappsystemFragment();
			break;

		default:
			break;
		}
	}
}

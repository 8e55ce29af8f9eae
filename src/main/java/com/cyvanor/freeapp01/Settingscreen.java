/*
 * Shows the settings screen with three tappable rows, each of which offers the shared interstitial
 * ad and then opens another screen. The interstitial is created and loaded once in onCreate and
 * reused by every tap. A tap shows it only if a load has finished, then attaches a listener so
 * that closing the ad requests a fresh one through openAd. The back row and the scanner row both
 * return to MainActivity and end this activity. The ignore-list row opens WhiteListActivity and
 * leaves this screen on the back stack.
 */
package com.cyvanor.freeapp01;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cyroza.engine.ui.WhiteListActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Settingscreen extends Activity {
	Intent intent;
	LinearLayout settingback;
	private ScrollView settingscrolling;
	private RelativeLayout settingscanner, settingignorelist;
	/**
	 * Single interstitial shared by all three click cases; it is loaded here in onCreate and
	 * reloaded by openAd after each close.
	 */
	private InterstitialAd intAd;
	private Context mContext;
	/**
	 * onCreate
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingscreen);

		AdRequest.Builder builder = new AdRequest.Builder()
				.addKeyword("orange").addKeyword("yellow").addKeyword("blue");
		AdRequest adRequest = builder.build();

		// Created before initUi wires the click listener, which uses intAd on every tap.
		intAd = new InterstitialAd(this);
		intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
		intAd.loadAd(adRequest);

		mContext = this;
		initUi();

	}

	/**
	 * init UI
	 */
	private void initUi() {
		settingback = (LinearLayout) findViewById(R.id.settingback);
		settingback.setOnClickListener(listener);

		settingscrolling = (ScrollView) findViewById(R.id.settingscrolling);
		settingscrolling.setHorizontalScrollBarEnabled(false);
		settingscrolling.setVerticalScrollBarEnabled(false);

		settingscanner = (RelativeLayout) findViewById(R.id.settingscanner);
		settingscanner.setOnClickListener(listener);
		settingignorelist = (RelativeLayout) findViewById(R.id.settingignorelist);
		settingignorelist.setOnClickListener(listener);

	}

	/**
	 * Listener
	 */
	public View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.settingback:
				// Shown only when a load has completed; otherwise the tap goes straight to
				// navigation with no ad.
				if (intAd.isLoaded()) {
					intAd.show();
				}
				// Replaced on every tap; when the user closes the ad, openAd loads the next one so
				// a later tap can find it ready.
				intAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						openAd();

					}
				});
				intent = new Intent(Settingscreen.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;

			case R.id.settingscanner:
				if (intAd.isLoaded()) {
					intAd.show();
				}
				intAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						openAd();

					}
				});
				intent = new Intent(Settingscreen.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.settingignorelist:

				if (intAd.isLoaded()) {
					intAd.show();
				}
				intAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						openAd();

					}
				});
				// Unlike the other two cases there is no finish here, so leaving WhiteListActivity
				// comes back to this screen.
				intent = new Intent(Settingscreen.this, WhiteListActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the same keyword request as onCreate and loads it into the existing interstitial
	 * rather than creating a new one.
	 */
	public void openAd() {
		AdRequest.Builder builder = new AdRequest.Builder()
				.addKeyword("orange").addKeyword("yellow").addKeyword("blue");
		AdRequest adRequest = builder.build();
		intAd.loadAd(adRequest);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only finishes this activity, without starting MainActivity as the back row
		// does; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Shows an update screen with a running ripple animation, a banner ad that stays hidden until it
 * loads, and a button that writes a status line when tapped. The text depends only on
 * isCheckUpdate, which keeps its default false in this class, so a tap writes "No Updates".
 */
package com.cyvanor.freeapp01;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyvanor.freeapp01.ripple.RippleBackground;

@SuppressLint("NewApi")
public class UpdateFragment extends Fragment implements View.OnClickListener {
	boolean isCheckUpdate;
	Button update;
	TextView check_update_text, update_text;
	MainActivity mMainActivity;
	private RippleBackground rippleBackground;
	private AdView adView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.update, container, false);

		update = (Button) v.findViewById(R.id.update_btn);
		update.setVisibility(1);
		update.setOnClickListener(this);

		check_update_text = (TextView) v.findViewById(R.id.updataText1);
		update_text = (TextView) v.findViewById(R.id.updataText2);

		rippleBackground = (RippleBackground) v
				.findViewById(R.id.content_clean);
		rippleBackground.startRippleAnimation();

		AdRequest.Builder builder = new AdRequest.Builder()
				.addKeyword("orange").addKeyword("yellow").addKeyword("blue");
		AdRequest adRequest = builder.build();
		adView = (AdView) v.findViewById(R.id.adView);
		adView.loadAd(adRequest);
		// Hidden right after the load request and shown by onAdLoaded; until then, or if loading
		// fails, GONE takes no layout space.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_btn:

			// With isCheckUpdate false the text reads "No Updates"; only when it is true does it
			// read "Updates".
			if (!isCheckUpdate) {
				check_update_text.setText("No Updates");
			} else {
				check_update_text.setText("Updates");
			}
			break;

		default:
			break;
		}

	}

}

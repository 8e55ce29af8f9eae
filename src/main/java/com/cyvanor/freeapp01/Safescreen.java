/*
 * Shows a screen with a running ripple animation and leaves it for MainActivity by either the home
 * button or the back key. Both paths start MainActivity and then finish this activity, so this
 * screen is not left underneath it in the back stack.
 */
package com.cyvanor.freeapp01;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvanor.freeapp01.ripple.RippleBackground;

public class Safescreen extends Activity {

	private RippleBackground rippleBackground;

	private LinearLayout safe_home_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saftyscreen_layout);
		initUi();
	}

	private void initUi() {
		rippleBackground = (RippleBackground) findViewById(R.id.content_saftey);
		rippleBackground.startRippleAnimation();
		safe_home_btn = (LinearLayout) findViewById(R.id.safe_home_btn);
		safe_home_btn.setOnClickListener(listener);
	}
	
	public View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.safe_home_btn:
				Intent intent = new Intent(Safescreen.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so the default handling, which would only finish
		// this activity, is replaced by the jump to MainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}
}

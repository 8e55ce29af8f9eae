/*
 * Runs an engine update inside a modal dialog whose look is driven by the integer state field. The
 * constructor sizes the window, inflates the views and then applies the first state. setState and
 * the button listener change state and call refreshState, which restyles the views and usually
 * moves on to the next state. While an update runs, the engine calls back through the
 * AVLUpdateCallback methods. UpdateStart switches to state 10, while UpdateProgress and UpdateEnd
 * only post integer codes to the handler.
 */
package com.cyroza.engine.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCompleteCallback;
import com.cyroza.engine.cloud.CloudScanner;
import com.cyroza.engine.security.util.ResourceIds;
import com.cyroza.engine.apputil.ScreenUtils;

public class UpdateDialog extends Dialog implements AVLUpdateCallback {
	Context context;
	ProgressBar loadingProgressBar = null;
	TextView promptText;
	TextView virusVersionDetail;
	TextView virusVersionTitle;
	TextView engineVersionTitle;
	TextView engineVersionDetail;
	Button updateButton;
	Button cancelButton;
	int state;
	LinearLayout loadingLayout;
	NumberProgressBar progressBar;
	boolean updateStarted;
	/**
	 * Stays -1 until a tap in state 10 stores what AVLEngine.StopUpdate returned.
	 */
	int updateResult = -1;
	AVLUpdateCompleteCallback completeCallback;
	static UpdateDialog instance = null;

	public UpdateDialog(Context context) {
		super(context, ResourceIds.getStyleId(context, "UpdateDialog"));
		this.context = context;
		// Touches outside the window do not close the dialog.
		setCanceledOnTouchOutside(false);
		adjustWindowSize();
		// Order matters here, because refreshState dereferences the view fields, and they stay
		// null until initViews has run.
		initViews(this.context);
		refreshState();
	}

	/**
	 * Applies the current state to the views and moves on to the next state.
	 * */
	final void refreshState() {
		// The checks are separate ifs rather than else-if, so a block that changes state lets
		// later blocks run in the same call. State 0 sets 1 and then falls straight into the
		// dismiss below.
		if (state == 0) {
			cancelButton.setVisibility(View.GONE);
			virusVersionTitle.setVisibility(View.GONE);
			engineVersionTitle.setVisibility(View.GONE);
			virusVersionDetail.setVisibility(View.GONE);
			engineVersionDetail.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			updateButton.setBackgroundResource(ResourceIds.getDrawableId(
					context, "avl_btn_close"));
			updateButton.setText(ResourceIds
					.getStringId(context, "avl_dialog_cancel"));
			updateButton.setTextColor(0xff646A72);
			state = 1;
		}
		// State 1 closes the dialog on the next refresh. States 2 and 4 both leave state at 1, and
		// state 0 reaches this line in the same call.
		if (state == 1) {
			dismiss();
		}
		// Starts the update, or only shows a toast (see startUpdate), then parks state at 1 so the
		// following tap dismisses.
		if (state == 2) {
			cancelButton.setVisibility(View.GONE);
			startUpdate();
			state = 1;
		}
		// Shows both version rows and turns the button into the update action. Setting 2 means the
		// next tap starts the update.
		if (state == 3) {
			cancelButton.setVisibility(View.GONE);
			virusVersionTitle.setVisibility(View.VISIBLE);
			engineVersionTitle.setVisibility(View.VISIBLE);
			virusVersionDetail.setVisibility(View.VISIBLE);
			engineVersionDetail.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.INVISIBLE);
			updateButton.setText(ResourceIds
					.getStringId(context, "avl_dialog_update"));
			updateButton.setBackgroundResource(ResourceIds.getDrawableId(
					context, "avl_btn_clear"));
			updateButton.setText(ResourceIds
					.getStringId(context, "avl_dialog_update"));
			updateButton.setTextColor(Color.WHITE);
			state = 2;
		}
		if (state == 4) {
			// State 1 is set first, but the dismiss check sits above, so the dialog only closes on
			// the next refresh.
			state = 1;
			cancelButton.setVisibility(View.GONE);
			updateButton.setBackgroundResource(ResourceIds.getDrawableId(
					context, "avl_btn_close"));
			updateButton.setText(ResourceIds.getStringId(context, "avl_close"));
			updateButton.setTextColor(0xff646A72);
		}
		// Failure view. State stays 5, and the click listener dismisses on 5 without calling
		// refreshState.
		if (state == 5) {
			loadingProgressBar.setVisibility(View.GONE);
			promptText.setText(ResourceIds
					.getStringId(context, "avl_check_update_fail"));
			updateButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
		}

		// While an update runs the button is styled as cancel, and a tap stops the update through
		// the click listener. State stays 10.
		if (state == 10) {
			updateButton.setBackgroundResource(ResourceIds.getDrawableId(
					context, "avl_btn_close"));
			updateButton.setText(ResourceIds
					.getStringId(context, "avl_dialog_cancel"));
			updateButton.setTextColor(0xff646A72);

		}

	}

	@Override
	public void UpdateEnd(int result) {
		System.out.println("UpdateEnd=" + result);
		// The optional callback sees the raw result first. Then any positive result posts 100,
		// zero posts -1 and a negative result posts -2; for example, 3 gives 100 and -7 gives -2.
		// These codes share the message space with the raw progress values.
		if (completeCallback != null) {
			completeCallback.UpdateComplete(result);
		}
		if (result > 0) {
			handler.sendEmptyMessage(100);
		} else if (result == 0) {
			handler.sendEmptyMessage(-1);
		} else {
			handler.sendEmptyMessage(-2);
		}
	}

	boolean progressPaused;

	@Override
	public void UpdateProgress(int progress) {
		// Each progress value is posted unchanged as the message code, and values are dropped
		// while progressPaused is true. It defaults to false.
		if (!progressPaused) {
			handler.sendEmptyMessage(progress);
		}
	}

	@Override
	public void UpdateStart() {
		updateStarted = true;
		progressBar.setVisibility(View.VISIBLE);
		state = 10;
		refreshState();
	}

	/**
	 * Sizes the dialog to 4/5 of the smaller screen dimension.
	 */
	public void adjustWindowSize() {
		// For a 1080 by 1920 screen, w becomes 1080 and the width is 1080 * 4 / 5 = 864.
		// Multiplying first keeps integer division from rounding 4 / 5 to zero.
		int w = ScreenUtils.getScreenWidth(context);
		int h = ScreenUtils.getScreenHeight(context);
		if (h < w) {
			w = h;
		}
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.width = w * 4 / 5;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 1.0f;
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
	}

	public void setState(int state) {
		// The new state's block runs at once and may move state on; for example, setState(3)
		// leaves state at 2.
		this.state = state;
		refreshState();
	}

	/**
	 * Inflates the layout and looks up the views.
	 * */
	public void initViews(Context context) {
		this.setContentView(ResourceIds.getLayoutId(this.context,
				"avl_update_dialog"));
		loadingProgressBar = (ProgressBar) findViewById(ResourceIds.getViewId(
				this.context, "avl_loading_progressbar"));
		promptText = (TextView) findViewById(ResourceIds.getViewId(
				this.context, "avl_text_prompt"));

		virusVersionTitle = (TextView) findViewById(ResourceIds.getViewId(
				this.context, "avl_content_v"));
		progressBar = (NumberProgressBar) findViewById(ResourceIds.getViewId(
				this.context, "NumberProgressBar"));
		virusVersionDetail = (TextView) findViewById(ResourceIds.getViewId(
				this.context, "avl_content_v_t"));

		engineVersionTitle = (TextView) findViewById(ResourceIds.getViewId(
				this.context, "avl_content_e"));
		engineVersionDetail = (TextView) findViewById(ResourceIds.getViewId(
				this.context, "avl_content_e_t"));

		updateButton = (Button) findViewById(ResourceIds.getViewId(
				this.context, "avl_but_update"));
		cancelButton = (Button) findViewById(ResourceIds.getViewId(
				this.context, "avl_but_cancel"));
		loadingLayout = (LinearLayout) findViewById(ResourceIds.getViewId(
				this.context, "loading_layout"));

		// The update button's listener reads and changes this dialog's state, so taps step through
		// refreshState.
		cancelButton.setOnClickListener(new UpdateDialogCancelListener(this));
		updateButton.setOnClickListener(new UpdateClickListener(this));
	}

	public void setUpdateCompleteCallback(AVLUpdateCompleteCallback callback) {
		completeCallback = callback;

	}

	/**
	 * Shows the virus database version information.
	 * */
	public void setVirusDatabaseVersion(final String version) {
		String alreadyLatest = context.getString(ResourceIds.getStringId(
				context, "avl_not_update"));
		// The localized "not update" text acts as a marker. When it is passed in, the engine's
		// current database version is shown. Any other value, including null, is shown after the
		// new-version prefix.
		if (alreadyLatest.equals(version)) {
			virusVersionTitle.setTextColor(0xff646A72);
			virusVersionTitle.setText(alreadyLatest);
			virusVersionDetail.setText(context.getString(ResourceIds
					.getStringId(context, "avl_now_version"))
					+ AVLEngine.GetVirusDatabaseVersion());
		} else {
			virusVersionTitle.setText(ResourceIds.getStringId(context,
					"avl_dialog_v_version"));
			virusVersionDetail.setText(context.getString(ResourceIds
					.getStringId(context, "avl_new_version")) + version);
		}
	}

	public void startUpdate() {
		// When getNetworkType returns -1, only a long toast is shown. refreshState still sets
		// state to 1 afterwards.
		if (CloudScanner.getNetworkType(context) != -1) {
			AVLEngine.Update(this);
		} else {
			Toast.makeText(
					context,
					context.getString(ResourceIds.getStringId(context,
							"avl_no_network")), Toast.LENGTH_LONG).show();
		}

	}

	public void setEngineVersion(final String version) {
		String alreadyLatest = context.getString(ResourceIds.getStringId(
				context, "avl_engine_not_update"));
		// Uses the same marker scheme as setVirusDatabaseVersion, with the engine's own text and
		// version.
		if (alreadyLatest.equals(version)) {
			engineVersionTitle.setTextColor(0xff646A72);
			engineVersionTitle.setText(alreadyLatest);
			engineVersionDetail.setText(context.getString(ResourceIds
					.getStringId(context, "avl_now_version"))
					+ AVLEngine.GetEngineVersion());
		} else {
			engineVersionTitle.setText(ResourceIds.getStringId(context,
					"avl_dialog_e_version"));
			engineVersionDetail.setText(context.getString(ResourceIds
					.getStringId(context, "avl_new_version")) + version);
		}
	}

	/**
	 * Field initializers run before the constructor body, so the handler already exists when
	 * refreshState first runs.
	 */
	Handler handler = new UpdateHandler(this);

	// Clears the static dialog reference
	public void clearInstance() {
		instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during a running update stops it, but the return value is not stored in
		// updateResult. The key then gets Dialog's usual handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && state == 10) {
			AVLEngine.StopUpdate();
		}
		return super.onKeyDown(keyCode, event);
	}

}

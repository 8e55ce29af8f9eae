/*
 * Builds a centred dialog that acts on one AppInfo in a mode chosen by the int passed to
 * showForType: type 1 confirms through TaskDispatcher.ignore, type 3 through
 * TaskDispatcher.uninstall, and type 2 shows checkboxes whose labels are sent as feedback. The
 * constructor wires the confirm and cancel buttons to ConfirmClickListener and
 * CancelClickListener, which read the package-private fields appInfo, type, callback, context and
 * feedbackEmpty directly; SubmitTask likewise reads appInfo and both buttons. showForType and
 * setCallback must run before confirm is tapped, because the listener acts on whatever values are
 * stored at that moment.
 */
package com.cyroza.engine.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.apputil.ScreenUtils;
import com.cyroza.engine.result.AppProcessor;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.util.ResourceIds;
import com.cyroza.engine.ui.RiskyAppActivity;

public class MisinformationDialog extends Dialog {
    AppInfo appInfo;
    Context context;
    Button confirmButton;
    Button cancelButton;
    RelativeLayout feedbackLayout;
    CheckBox riskyCheckBox;
    CheckBox officialCheckBox;
    /**
     * Set by showForType; 1 and 3 make confirm dispatch to TaskDispatcher, any other value makes
     * it submit feedback.
     */
    int type;
    Handler handler;
    private Window window;

    private boolean canDismiss = true;
    private TextView titleText;
    private TextView virusNameText;

    AppProcessor callback;
    /**
     * Only meaningful after collectFeedback has run; ConfirmClickListener calls collectFeedback
     * just before reading it.
     */
    boolean feedbackEmpty;

    public MisinformationDialog(Context context) {
        super(context, ResourceIds.getStyleId(context,"UpdateDialog"));
        this.context = context;
        // The content view has to be set before the findViewById calls below, which search the
        // dialog's window and find nothing without it.
        super.setContentView(ResourceIds.getLayoutId(context,"avl_misinformation_dialog"));
        adjustWindow();
        titleText = (TextView) findViewById(ResourceIds.getViewId(this.context,"misinformation_name"));
        confirmButton = (Button) findViewById(ResourceIds.getViewId(this.context,"misinformation_confirm"));
        cancelButton = (Button) findViewById(ResourceIds.getViewId(this.context,"misinformation_cancel"));
        virusNameText = (TextView) findViewById(ResourceIds.getViewId(this.context,"misinformation_virusname"));
        feedbackLayout = (RelativeLayout) findViewById(ResourceIds.getViewId(this.context,"feedback_layout"));
        riskyCheckBox = (CheckBox) this.findViewById(ResourceIds.getViewId(this.context,"is_risky"));
        officialCheckBox = (CheckBox) this.findViewById(ResourceIds.getViewId(this.context,"is_offical"));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Uses the shorter screen side so the width is the same in portrait and landscape; a 1080x1920
     * screen gives 1080 * 4 / 5 = 864 px. Height wraps the content and the dialog sits centred.
     */
    public void adjustWindow() {
        int screen_width = ScreenUtils.getScreenWidth(context);
        int screen_height = ScreenUtils.getScreenHeight(context);
        int width = screen_width;
        if (screen_height <= screen_width) {
            width = screen_height;
        }
        this.window = getWindow();
        WindowManager.LayoutParams layoutParams = this.window.getAttributes();
        layoutParams.x = 0;
        layoutParams.width = (width * 4) / 5;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.alpha = 1.0F;
        layoutParams.gravity = Gravity.CENTER;
        this.window.setAttributes(layoutParams);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setCallback(AppProcessor callback) {
        this.callback = callback;
    }

    /**
     * Sets text and visibility only and does not call show, so the caller shows the dialog
     * afterwards.
     */
    public void showForType(AppInfo appInfo, int type) {
        this.appInfo = appInfo;
        this.type = type;
        switch (type) {
            case 1:
                titleText.setText(ResourceIds.getStringId(context,"avl_ignore_text"));
                virusNameText.setText(ResourceIds.getStringId(context,"avl_ignore_content"));
                confirmButton.setText(ResourceIds.getStringId(context,"avl_ignore"));
                virusNameText.setVisibility(View.VISIBLE);
                feedbackLayout.setVisibility(View.GONE);
                break;
            case 2:
                titleText.setText(ResourceIds.getStringId(context,"avl_misinformation"));
                virusNameText.setText(ResourceIds.getStringId(context,"avl_misinformation_content"));
                confirmButton.setText(ResourceIds.getStringId(context,"avl_misinformation"));
                virusNameText.setVisibility(View.GONE);
                feedbackLayout.setVisibility(View.VISIBLE);
                // Risk level 1 selects the avl_app_black labels and any other level the
                // avl_app_risky ones; a null package name picks the _file variant of each.
                if (appInfo.getRiskLevel() == 1) {
                    if (appInfo.getPackageName() != null) {
                        riskyCheckBox.setText(ResourceIds.getStringId(context,"avl_app_black"));
                    } else {
                        riskyCheckBox.setText(ResourceIds.getStringId(context,"avl_app_black_file"));
                    }
                } else {
                    if (appInfo.getPackageName() != null) {
                        riskyCheckBox.setText(ResourceIds.getStringId(context,"avl_app_risky"));

                        // The official checkbox is shown only when legitimateFlag is 0 and the
                        // static RiskyAppActivity.isVisible is true; otherwise it keeps the
                        // visibility it already had.
                        if (appInfo.getLegitimateFlag() == 0 && RiskyAppActivity.isVisible) {
                            officialCheckBox.setVisibility(View.VISIBLE);
                        }

                    } else {
                        riskyCheckBox.setText(ResourceIds.getStringId(context,"avl_app_risky_file"));
                    }
                }
                break;
            case 3:
                titleText.setText(ResourceIds.getStringId(context,"avl_delete_file"));
                virusNameText.setText(ResourceIds.getStringId(context,"avl_is_delete_file"));
                confirmButton.setText(ResourceIds.getStringId(context,"avl_delete_file"));
                virusNameText.setVisibility(View.VISIBLE);
                feedbackLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setCanDismiss(boolean canDismiss) {
        this.canDismiss = canDismiss;
        // back and taps outside then leave the dialog up, so confirm or cancel must be chosen
        setCancelable(canDismiss);
    }

    /**
     * Joins the ticked boxes' labels with "&", and Java string concatenation turns an unticked
     * box's null into the text "null"; with only the risky box ticked and label L the result is
     * "L&null". feedbackEmpty becomes true only when neither box is ticked.
     */
    public String collectFeedback() {
        String misinfoStr = null;
        String officialStr = null;
        if (officialCheckBox.isChecked()) {
            officialStr = officialCheckBox.getText().toString();
        }
        if (riskyCheckBox.isChecked()) {
            misinfoStr = riskyCheckBox.getText().toString();
        }
        if (officialStr == null && misinfoStr == null) {
            feedbackEmpty = true;
        } else {
            feedbackEmpty = false;
        }
        return misinfoStr + "&" + officialStr;
    }

    /**
     * Swallows any exception from Dialog.dismiss, so a late call, for example a SubmitTask result
     * arriving after the host window has gone, does not crash.
     */
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}

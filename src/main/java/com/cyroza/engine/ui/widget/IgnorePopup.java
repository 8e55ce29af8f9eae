/*
 * Wraps a PopupWindow whose content is inflated from the avl_popup_window layout and holds two
 * tappable text rows, one for ignoring and one for misinformation. Callers set the text,
 * visibility and click listener of each row, then show the popup under an anchor view or at a
 * given position. The popup can be queried with isShowing and closed with dismiss.
 */
package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyroza.engine.security.util.ResourceIds;

public class IgnorePopup {
    TextView ignoreText;
    TextView misinformationText;
    PopupWindow popupWindow;
    boolean flag = false;

    public IgnorePopup(Context context, int width, int height) {
        super();
        View menuView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,"avl_popup_window"), null);
        this.ignoreText = (TextView) menuView.findViewById(ResourceIds.getViewId(context,"popup_ignore"));
        this.misinformationText = (TextView) menuView.findViewById(ResourceIds.getViewId(context, "popup_misinformation"));
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setWidth(width);
        this.popupWindow.setHeight(height);
        this.popupWindow.setContentView(menuView);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        // Focusable plus outside-touchable lets a tap outside or the back key close the popup, and
        // PopupWindow relies on a non-null background drawable for outside touches to dismiss it.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    public void setIgnoreClickListener(View.OnClickListener listener) {
        ignoreText.setOnClickListener(listener);
    }

    public void showBelow(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void showAtLocation(View anchor, int gravity, int xoff, int yoff) {
        popupWindow.showAtLocation(anchor, gravity, xoff, yoff);
    }

    public void setIgnoreText(String text) {
        ignoreText.setText(text);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden row takes no space and the popup shows only the
     * ignore row.
     */
    public void setMisinformationVisible(boolean visible) {
        if (visible) {
            misinformationText.setVisibility(View.VISIBLE);
        } else {
            misinformationText.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setMisinformationClickListener(View.OnClickListener listener) {
        misinformationText.setOnClickListener(listener);
    }

    public void setMisinformationText(String text) {
        misinformationText.setText(text);
    }
}

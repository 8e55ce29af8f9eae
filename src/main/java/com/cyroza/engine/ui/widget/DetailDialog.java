/*
 * Modal dialog showing the detail of one scan result. bindAppInfo fills in the name, detection
 * name, file path, icon, colors and suggestion text from an AppInfo, then either shows its cached
 * description or asks a ContentManager to load one. A loaded text comes back through
 * onContentLoaded into applyDescription, which caches it on the AppInfo and has showDescriptions
 * split it into pay, privacy and behavior items. The constructor must inflate the layout before
 * bindViews and bindListeners, since both read views by id. Separate listener classes keep a
 * reference to this dialog and read its package-private fields to close it, toggle the popup, or
 * start uninstall or misinformation flows.
 */
package com.cyroza.engine.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.apputil.AppUtils;
import com.cyroza.engine.apputil.IconUtils;
import com.cyroza.engine.apputil.ScreenUtils;
import com.cyroza.engine.result.AppProcessor;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.content.ContentLoadListener;
import com.cyroza.engine.security.content.ContentManager;
import com.cyroza.engine.security.util.ResourceIds;

/***
 * 详情界面
 *
 */
public class DetailDialog extends Dialog implements ContentLoadListener {
    final Context context;
    AppInfo appInfo;
    boolean isSystemApp;
    /**
     * Created in bindListeners; the More listener toggles it and both popup entry listeners
     * dismiss it.
     */
    IgnorePopup popupMenu;
    ImageView iconView;
    TextView familyView, appNameView, virusNameView, virusView,
            payView, privacyView, behaviorView, suggestView, legitimateView,
            suggestTitleView, filePathView;
    Button closeButton, uninstallButton, moreButton;
    View separatorView, descriptionTitleView, descriptionLineView;
    RelativeLayout detailLayout;
    /**
     * Set by bindAppInfo: false for scan type 1, true for any other type; showDescriptions reads
     * it to pick yellow icons when true and red ones when false.
     */
    boolean isHighlighted;
    LinearLayout filePathLayout;
    /**
     * Mirrors appInfo.isFile() at bind time; it picks the suggestion string for the file or
     * installed-app case.
     */
    boolean isFile;
    ContentManager contentManager;
    /**
     * Stored unchanged and handed to each MisinformationDialog that the popup or uninstall
     * listeners open.
     */
    AppProcessor actionCallback;
    Handler handler;
    /**
     * Resolved once in the constructor from named color resources so every bindAppInfo call can
     * reuse them.
     */
    int systemAppColor, riskyColor, blackColor;

    public DetailDialog(Context ctx) {
        super(ctx, ResourceIds.getStyleId(ctx, "UpdateDialog"));
        context = ctx;
        int riskyColorId = ResourceIds.getColorId(ctx, "avl_risky_color");
        int blackColorId = ResourceIds.getColorId(ctx, "avl_black_color");
        int systemColorId = ResourceIds.getColorId(ctx, "avl_system_app_color");
        systemAppColor = ctx.getResources().getColor(systemColorId);
        riskyColor = ctx.getResources().getColor(riskyColorId);
        blackColor = ctx.getResources().getColor(blackColorId);
        adjustWindowSize();
        setContentView(ResourceIds.getLayoutId(context, "avl_detail_dialog"));
        // Views can only be found after setContentView, and they must be bound before the
        // suggestion text and listeners below, which read these fields.
        bindViews();
        suggestView.setText(ResourceIds.getStringId(context, "avl_or_suggestions"));
        contentManager = new ContentManager(ctx);
        // Finished loads reach this dialog through onContentLoaded.
        contentManager.setListener(this);
        bindListeners();
    }

    /***
     * 展示描述信息
     *
     * @param app
     */
    private void showDescriptions(AppInfo app) {
        String desStr = app.getDescribeText();
        // Null, empty or the marker "none" means there is no description: the title and line are
        // hidden, and the three item views keep whatever visibility they already had.
        if (desStr == null || desStr.equals("") || desStr.equals("none")) {
            setDescriptionVisible(false);
            return;
        }
        setDescriptionVisible(true);
        // The text is made of segments joined by "&&&", each tagged with a pay:, prv: or behavior:
        // prefix. Example: "pay:Sends SMS&&&prv:" shows the pay item with the text "Sends SMS",
        // hides the privacy item because its segment has an empty body, and hides the behavior
        // item because no segment mentions it.
        String[] desSplit = desStr.split("&&&");
        // A first pass shows an item when its prefix appears anywhere in the text; the loop below
        // then hides any item whose segment is only the bare prefix.
        if (desStr.contains("pay:")) {
            payView.setVisibility(View.VISIBLE);
        } else {
            payView.setVisibility(View.GONE);
        }
        if (desStr.contains("prv:")) {
            privacyView.setVisibility(View.VISIBLE);
        } else {
            privacyView.setVisibility(View.GONE);
        }
        if (desStr.contains("behavior:")) {
            behaviorView.setVisibility(View.VISIBLE);
        } else {
            behaviorView.setVisibility(View.GONE);
        }
        for (int j = 0; j < desSplit.length; j++) {
            if (desSplit[j].equals("pay:")) {
                payView.setVisibility(View.GONE);
            }
            if (desSplit[j].equals("prv:")) {
                privacyView.setVisibility(View.GONE);
            }
            if (desSplit[j].equals("behavior:")) {
                behaviorView.setVisibility(View.GONE);
            }

            // The text after the prefix is trimmed. The icon color follows isHighlighted, so
            // bindAppInfo must set that flag before this runs.
            if (desSplit[j].startsWith("pay:")) {
                payView.setText(desSplit[j].substring("pay:".length(),
                        desSplit[j].length()).trim());
                if (isHighlighted) {
                    Drawable drawable = context.getResources().getDrawable(
                            ResourceIds.getDrawableId(context,
                                    "avl_resolve_pay_icon_yellow"));
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first; with empty bounds the icon would not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    payView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = context.getResources().getDrawable(
                            ResourceIds.getDrawableId(context,
                                    "avl_resolve_pay_icon_red"));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    payView.setCompoundDrawables(drawable, null, null, null);
                }
            }
            if (desSplit[j].startsWith("prv:")) {
                privacyView.setText(desSplit[j].substring("prv:".length(),
                        desSplit[j].length()).trim());
                if (isHighlighted) {
                    Drawable drawable = context.getResources().getDrawable(
                            ResourceIds.getDrawableId(context,
                                    "avl_resolve_privacy_icon_yellow"));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    privacyView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = context.getResources().getDrawable(
                            ResourceIds.getDrawableId(context,
                                    "avl_resolve_privacy_icon_red"));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    privacyView.setCompoundDrawables(drawable, null, null, null);
                }
            }
            if (desSplit[j].startsWith("behavior:")) {
                behaviorView.setText(desSplit[j].substring("behavior:".length(),
                        desSplit[j].length()).trim());
                if (isHighlighted) {
                    Drawable drawable = context.getResources().getDrawable(
                            ResourceIds.getDrawableId(context,
                                    "avl_resolve_others_icon_yellow"));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    behaviorView
                            .setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = context.getResources().getDrawable(
                            ResourceIds.getDrawableId(context,
                                    "avl_resolve_others_icon_red"));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    behaviorView
                            .setCompoundDrawables(drawable, null, null, null);
                }
            }
        }
    }

    /***
     * 调整dlg
     */
    public void adjustWindowSize() {
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // The shorter screen side is used, so the width is the same in either orientation.
        // Example: 1080 by 1920 gives 1080 * 4 / 5 = 864 pixels; multiplying before dividing keeps
        // integer division from producing zero.
        if (height < width) {
            width = height;
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.width = width * 4 / 5;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setActionCallback(AppProcessor callback) {
        this.actionCallback = callback;
    }

    public void bindAppInfo(AppInfo app) {
        // A null app is ignored and leaves the previous binding in place.
        if (app != null) {
            this.appInfo = app;
            appNameView.setText(this.appInfo.getAppName());
            virusNameView.setText(this.appInfo.getVirusName());
            filePathView.setText(this.appInfo.getFilePath());
            // A file entry shows its path row and a delete label; an installed app hides the path
            // and offers uninstall.
            if (this.appInfo.isFile()) {
                isFile = true;
                filePathLayout.setVisibility(View.VISIBLE);
                uninstallButton.setText(ResourceIds.getStringId(context, "avl_delete_file"));
            } else {
                filePathLayout.setVisibility(View.GONE);
                isFile = false;
                uninstallButton.setText(ResourceIds.getStringId(context, "avl_uninstall"));
            }
            iconView.setBackgroundDrawable(IconUtils.bytesToDrawable(context, this.appInfo.getIcon()));

            // Scan type 1 uses black text and red description icons. Any other type uses the risky
            // color and yellow icons, and also checks the legitimate flag.
            if (this.appInfo.getScanType() == 1) {
                familyView.setTextColor(blackColor);
                virusView.setTextColor(blackColor);
                virusNameView.setTextColor(blackColor);
                filePathView.setTextColor(blackColor);
                isHighlighted = false;
                legitimateView.setVisibility(View.GONE);
                suggestTitleView.setVisibility(View.VISIBLE);
                if (!isFile) {
                    suggestView
                            .setText(ResourceIds.getStringId(context, "avl_or_suggestions"));
                } else {
                    suggestView.setText(ResourceIds.getStringId(context, "avl_file_sugges"));
                }
            } else {
                familyView.setTextColor(riskyColor);
                virusView.setTextColor(riskyColor);
                virusNameView.setTextColor(riskyColor);
                filePathView.setTextColor(riskyColor);
                isHighlighted = true;
                // A legitimate flag of 1 shows the legitimate note in place of the suggestion
                // title and switches to different suggestion strings.
                if (this.appInfo.getLegitimateFlag() == 1) {
                    legitimateView.setVisibility(View.VISIBLE);
                    suggestTitleView.setVisibility(View.GONE);
                    if (!isFile) {
                        suggestView.setText(ResourceIds.getStringId(context,
                                "avl_suggestions"));
                    } else {
                        suggestView.setText(ResourceIds.getStringId(context, "avl_is_apk"));
                    }
                } else {
                    legitimateView.setVisibility(View.GONE);
                    suggestTitleView.setVisibility(View.VISIBLE);
                    if (!isFile) {
                        suggestView
                                .setText(ResourceIds.getStringId(context, "avl_or_suggestions"));
                    } else {
                        suggestView.setText(ResourceIds.getStringId(context, "avl_file_sugges"));
                    }
                }
            }

            // For a system app the family line is hidden, and the detection label gets the system
            // text and color, overriding the color chosen above; the uninstall button also loses
            // its compound drawables.
            if (this.appInfo.getSystemFlag() == 1) {
                familyView.setVisibility(View.GONE);
                virusView.setTextColor(systemAppColor);
                virusView.setText(ResourceIds.getStringId(context, "avl_system"));
                isSystemApp = true;
                uninstallButton.setCompoundDrawables(null, null, null, null);
            } else {
                familyView.setVisibility(View.VISIBLE);
                virusView.setText(AppUtils.resolveLabel(this.appInfo.getVirusName(), context));
                isSystemApp = false;
            }
            // The family text is a segment taken from the virus name plus a suffix string, and it
            // is set even when the line is hidden.
            String family = AppUtils.extractPackageSegment(this.appInfo.getVirusName());
            familyView.setText(family + context.getString(ResourceIds.getStringId(context, "avl_family")));
            // The description header stays hidden until text is known. Without cached text, a load
            // is queued with this AppInfo as the tag so that onContentLoaded can drop stale
            // results; otherwise the cached text is shown at once.
            setDescriptionVisible(false);
            if (this.appInfo.getDescribeText() == null) {
                contentManager.scheduleLoad(app, payView, app.getVirusName());
            } else {
                showDescriptions(this.appInfo);
            }
        }
    }

    public void applyDescription(AppInfo app, View v, String desp) {
        // Null, empty or "none" results only hide the header. Nothing is cached, so a later bind
        // of the same AppInfo queues another load.
        if (desp == null || desp.equals("") || desp.equals("none")) {
            setDescriptionVisible(false);
            return;
        }
        // Caching the text on the AppInfo lets the next bindAppInfo call show it directly without
        // loading.
        app.setDescribeText(desp);
        showDescriptions(app);
        setDescriptionVisible(true);
    }

    @Override
    public void onContentLoaded(Object tag, View v, String desp) {
        // The tag is the AppInfo given to scheduleLoad in bindAppInfo. A load that ends after
        // the dialog was bound to another app is dropped.
        AppInfo app = (AppInfo) tag;
        if (app == this.appInfo) {
            applyDescription(app, v, desp);
        }
    }

    /***
     * 设置描述信息是否可见
     *
     * @param visible
     */
    public void setDescriptionVisible(boolean visible) {
        // Only the title and separator are toggled; the three item views are handled by
        // showDescriptions and dismiss.
        if (!visible) {
            descriptionLineView.setVisibility(View.GONE);
            descriptionTitleView.setVisibility(View.GONE);
        } else {
            descriptionTitleView.setVisibility(View.VISIBLE);
            descriptionLineView.setVisibility(View.VISIBLE);
        }
    }

    public void bindViews() {
        // Ids are resolved by name at run time through ResourceIds. Each lookup needs the layout
        // set by the constructor's setContentView; before that, findViewById returns null.
        iconView = (ImageView) findViewById(ResourceIds.getViewId(context, "t_icon"));
        familyView = (TextView) findViewById(ResourceIds.getViewId(context, "t_family"));
        appNameView = (TextView) findViewById(ResourceIds.getViewId(context, "t_name"));
        virusNameView = (TextView) findViewById(ResourceIds.getViewId(context, "virus_name"));
        virusView = (TextView) findViewById(ResourceIds.getViewId(context, "t_virus"));
        payView = (TextView) findViewById(ResourceIds.getViewId(context, "virus_describe1"));
        privacyView = (TextView) findViewById(ResourceIds.getViewId(context, "virus_describe2"));
        behaviorView = (TextView) findViewById(ResourceIds.getViewId(context, "virus_describe3"));
        suggestView = (TextView) findViewById(ResourceIds.getViewId(context, "suggest"));
        legitimateView = (TextView) findViewById(ResourceIds.getViewId(context, "legitimate"));
        suggestTitleView = (TextView) findViewById(ResourceIds.getViewId(context, "suggest_t"));
        closeButton = (Button) findViewById(ResourceIds.getViewId(context, "close"));
        uninstallButton = (Button) findViewById(ResourceIds.getViewId(context, "uninstall"));
        moreButton = (Button) findViewById(ResourceIds.getViewId(context, "t_more"));
        detailLayout = (RelativeLayout) findViewById(ResourceIds.getViewId(context, "detail_t"));
        separatorView = findViewById(ResourceIds.getViewId(context, "fen_ge_xian"));
        filePathLayout = (LinearLayout) findViewById(ResourceIds.getViewId(context, "file_path_layout"));
        filePathView = (TextView) findViewById(ResourceIds.getViewId(context, "file_path"));
        descriptionTitleView = findViewById(ResourceIds.getViewId(context, "miaoshu_title"));
        descriptionLineView = findViewById(ResourceIds.getViewId(context, "miaoshu_line"));
    }

    public void bindListeners() {
        closeButton.setOnClickListener(new DetailDialogCloseListener(this));
        moreButton.setOnClickListener(new DetailDialogMoreListener(this));
        uninstallButton.setOnClickListener(new DetailDialogUninstallListener(this));
        // The popup is built once per dialog. Its two entries open the misinformation flow with
        // types 1 and 2 through the listener classes below.
        popupMenu = new IgnorePopup(context, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupMenu.setIgnoreClickListener(new DetailDialogPopupFirstListener(this));
        popupMenu.setMisinformationClickListener(new DetailDialogPopupSecondListener(this));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The three description items are hidden after closing, so the next bind does not show the
        // previous app's items while its own description is still loading.
        payView.setVisibility(View.GONE);
        privacyView.setVisibility(View.GONE);
        behaviorView.setVisibility(View.GONE);
    }
}

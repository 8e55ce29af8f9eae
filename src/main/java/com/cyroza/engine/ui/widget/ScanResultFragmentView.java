/*
 * A LinearLayout that inflates one scan-result card into itself and fills it from an AppInfo. The
 * constructor resolves three colours, looks up the child views in initViews and then attaches
 * click listeners in setListeners. setAppInfo chooses labels, colours and suggestion text from the
 * entry's file, system, risk and legitimate flags, and finishes in setDescription, which splits
 * the description string into up to three sections. The remaining setters toggle parts of the card
 * or store values.
 */
package com.cyroza.engine.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.apputil.AppUtils;
import com.cyroza.engine.apputil.IconUtils;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.util.ResourceIds;

public class ScanResultFragmentView extends LinearLayout {
    Context context;
    ResolveButton resolveButton;
    LinearLayout detailLayout;
    RelativeLayout detailTitleLayout;
    View divider;

    TextView appNameText;
    TextView contentText;
    View arrowRight;

    TextView payDescribeText;
    TextView prvDescribeText;
    TextView behaviorDescribeText;
    TextView suggestText;
    TextView suggestTitleText;
    TextView legitimateText;
    Button ignoreButton;
    Button moreButton;

    Button uninstallButton;
    TextView titleText;
    ImageView icon;
    TextView scanTimeText;
    TextView virusNameText;
    LinearLayout payDescribeLayout;
    LinearLayout prvDescribeLayout;
    LinearLayout behaviorDescribeLayout;
    RelativeLayout contentLayout;
    RelativeLayout titleLayout;
    ImageView titleIcon;
    TextView familyText;
    TextView riskyTypeText;
    /**
     * ARGB values resolved once in the constructor and applied by setAppInfo.
     */
    int riskyColor;
    int blackColor;
    int systemAppColor;
    TextView fileStateText;
    TextView filePathText;
    LinearLayout filePathLayout;
    LinearLayout fileStateLayout;
    View separatorView;
    View describeTitleView;
    String description;
    ScanResultListener scanResultListener;
    /**
     * The last non-null entry passed to setAppInfo.
     */
    AppInfo appInfo;
    /**
     * Set from appInfo.isFile() in setAppInfo; chooses the file variants of the action button
     * label and the suggestion text.
     */
    boolean isDeleteFile;

    public ScanResultFragmentView(Context context) {
        // Delegates with null attrs, so views created in code go through the same colour lookup,
        // inflation and listener setup as inflated ones.
        this(context, null);
    }

    /**
     * initViews must run before setListeners, because setListeners dereferences ignoreButton,
     * uninstallButton and titleLayout. The three colours are resolved once here and reused by
     * setAppInfo.
     */
    public ScanResultFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int riskyColorId = ResourceIds.getColorId(context,"avl_risky_color");
        int blackColorId =  ResourceIds.getColorId(context,"avl_black_color");
        int systemColorId = ResourceIds.getColorId(context,"avl_system_app_color");
        // Each colour id is turned into an int here, while setAppInfo looks riskyTypeText's colour
        // state lists up again by name.
        this.riskyColor = context.getResources().getColor(riskyColorId);
        this.blackColor = context.getResources().getColor(blackColorId);
        this.systemAppColor = context.getResources().getColor(systemColorId);
        this.context = context;
        initViews(context);
        setListeners();

    }

    /**
     * Expects sections joined by "&&&", each starting with pay:, prv: or behavior:. A layout is
     * made visible when its prefix occurs anywhere in the text, hidden again when a section is
     * exactly the bare prefix, and its text is set to the rest of the matching section, trimmed.
     * For "pay:x&&&prv:" the pay layout shows "x", the prv layout is hidden and so is the behavior
     * one.
     */
    private void fillDescribeText(AppInfo appInfo) {
        String text = appInfo.getDescription();
        if (appInfo.getRiskLevel() == 1) {
        }
        // The same guard as setDescription; when it fails, the three layouts and texts keep their
        // earlier state.
        if (text != null && !text.equals("") && !text.equals("none")) {
            String[] describes = text.split("&&&");
            if (text.contains("pay:")){
                payDescribeLayout.setVisibility(View.VISIBLE);
            }else{
                payDescribeLayout.setVisibility(View.GONE);
            }
            if (text.contains("prv:")){
                prvDescribeLayout.setVisibility(View.VISIBLE);
            }else{
                prvDescribeLayout.setVisibility(View.GONE);
            }
            if (text.contains("behavior:")){
                behaviorDescribeLayout.setVisibility(View.VISIBLE);
            }else{
                behaviorDescribeLayout.setVisibility(View.GONE);
            }
            // A section's text is only set when that section is present, so a missing section
            // leaves text from an earlier setAppInfo in its hidden layout.
            for (int i = 0; i < describes.length; i++) {
                if (describes[i].equals("pay:")){
                    payDescribeLayout.setVisibility(View.GONE);
                }if (describes[i].equals("prv:")){
                    prvDescribeLayout.setVisibility(View.GONE);
                }if (describes[i].equals("behavior:")){
                    behaviorDescribeLayout.setVisibility(View.GONE);
                }if (describes[i].startsWith("pay:")) {
                    payDescribeText.setText(describes[i].substring("pay:".length(), describes[i].length()).trim());
                }
                if (describes[i].startsWith("prv:")) {
                    prvDescribeText.setText(describes[i].substring("prv:".length(), describes[i].length()).trim());
                }
                if (describes[i].startsWith("behavior:")) {
                    behaviorDescribeText.setText(describes[i].substring("behavior:".length(), describes[i].length()).trim());
                }
            }
        }
    }

    /**
     * setOnClickListener replaces any earlier listener on these three views, and each listener
     * object is handed this view.
     */
    public void setListeners() {
        ignoreButton.setOnClickListener(new ScanResultFragmentLayoutListener(this));
        uninstallButton.setOnClickListener(new ScanResultFragmentActionListener(this));
        titleLayout.setOnClickListener(new ScanResultFragmentNoOpListener(this));
    }

    /**
     * Inflating with this as the root attaches the card directly under this LinearLayout, so the
     * returned layout is this view and each lookup searches its subtree.
     */
    public void initViews(Context context) {
        View layout = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,"avl_scan_restlu_fragment_item"), this);

        this.icon = (ImageView) layout.findViewById(ResourceIds.getViewId(context,"restlu_icon"));
        this.titleIcon = (ImageView) layout.findViewById(ResourceIds.getViewId(context,"t_icon"));
        this.appNameText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"scan_content_name"));
        this.contentText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"scan_content"));
        this.scanTimeText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"scan_content_time"));
        this.titleText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"t_text"));
        this.familyText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"scan_family"));
        this.resolveButton = (ResolveButton) layout.findViewById(ResourceIds.getViewId(context,"restlu_btn"));
        this.titleLayout = (RelativeLayout) layout.findViewById(ResourceIds.getViewId(context,"layout_title"));
        this.contentLayout = (RelativeLayout) layout.findViewById(ResourceIds.getViewId(context,"layout_c"));
        this.arrowRight = layout.findViewById(ResourceIds.getViewId(context,"layout_arrow_right"));
        this.divider = layout.findViewById(ResourceIds.getViewId(context,"layout_divider"));

        this.detailLayout = (LinearLayout) layout.findViewById(ResourceIds.getViewId(context,"virus_detail_layout"));
        this.payDescribeLayout = (LinearLayout) layout.findViewById(ResourceIds.getViewId(context,"virus_describe_layout1"));
        this.prvDescribeLayout = (LinearLayout) layout.findViewById(ResourceIds.getViewId(context,"virus_describe_layout2"));
        this.behaviorDescribeLayout = (LinearLayout) layout.findViewById(ResourceIds.getViewId(context,"virus_describe_layout3"));
        this.virusNameText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"virus_name"));
        this.payDescribeText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"virus_describe1"));
        this.prvDescribeText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"virus_describe2"));
        this.behaviorDescribeText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"virus_describe3"));
        this.suggestText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"suggest"));
        // suggestText, suggestTitleText and separatorView start hidden; of these, setAppInfo makes
        // only suggestText visible, and only in the legitimateFlag 1 branch.
        this.suggestText.setVisibility(View.GONE);
        this.legitimateText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"legitimate"));
        this.suggestTitleText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"suggest_t"));
        this.suggestTitleText.setVisibility(View.GONE);
        this.ignoreButton = (Button) layout.findViewById(ResourceIds.getViewId(context,"close"));
        this.uninstallButton = (Button) layout.findViewById(ResourceIds.getViewId(context,"uninstall"));
        this.moreButton = (Button) layout.findViewById(ResourceIds.getViewId(context,"t_more"));
        this.detailTitleLayout = (RelativeLayout) layout.findViewById(ResourceIds.getViewId(context,"detail_t"));
        this.separatorView = layout.findViewById(ResourceIds.getViewId(context,"fen_ge_xian"));
        this.separatorView.setVisibility(View.GONE);
        this.filePathLayout = (LinearLayout) layout.findViewById(ResourceIds.getViewId(context,"file_path_layout"));
        this.filePathText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"file_path"));
        this.describeTitleView =  layout.findViewById(ResourceIds.getViewId(context,"miaoshu_title"));
        this.riskyTypeText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"risky_type"));
        this.fileStateText = (TextView) layout.findViewById(ResourceIds.getViewId(context,"file_state"));
        this.fileStateLayout = (LinearLayout) layout.findViewById(ResourceIds.getViewId(context,"file_state_layout"));
    }

    /**
     * A null appInfo leaves the card untouched. Views set in one branch are not reset in another,
     * so the card reflects every entry it has been given when it is reused.
     */
    public void setAppInfo(AppInfo appInfo, String title) {
        if (appInfo != null) {
            // isDeleteFile picks the button label here and, further down, the file variants of the
            // suggestion text.
            if (appInfo.isFile()) {
                isDeleteFile = true;
                uninstallButton.setText(ResourceIds.getStringId(context,"avl_delete_file"));
            } else {
                isDeleteFile = false;
                uninstallButton.setText(ResourceIds.getStringId(context,"avl_uninstall"));
            }
            if(!appInfo.isFile()){
                fileStateLayout.setVisibility(View.GONE);
            }else{
                fileStateLayout.setVisibility(View.VISIBLE);
            }
            this.appInfo = appInfo;
            appNameText.setText(appInfo.getAppName());
            virusNameText.setText(appInfo.getVirusName());

            icon.setBackgroundDrawable(IconUtils.bytesToDrawable(context, appInfo.getIcon()));
            // The install check uses the package name even for file entries, and its label is seen
            // only for files because fileStateLayout is GONE for others.
            if(AppUtils.isPackageInstalled(appInfo.getPackageName(),context.getPackageManager())){
                fileStateText.setText(ResourceIds.getStringId(context,"avl_file_install"));
            }else{
                fileStateText.setText(ResourceIds.getStringId(context,"avl_file_not_install"));
            }

            // scanTimeText, resolveButton and the right arrow are hidden for each entry, yet their
            // text and images are still set below, so making them visible again shows current
            // values.
            scanTimeText.setVisibility(View.GONE);
            scanTimeText.setText(AppUtils.formatDate(appInfo.getInstallTime()) + " " + context.getString(ResourceIds.getStringId(context,"avl_install")));
            resolveButton.setVisibility(View.GONE);
            arrowRight.setVisibility(View.GONE);
            // systemFlag 1 takes the system-app path: the content line uses systemAppColor and the
            // avl_system label, and no risk styling or suggestion text is applied.
            if (appInfo.getSystemFlag() == 1) {
                resolveButton.setText(context.getString(ResourceIds.getStringId(context,"avl_forbidden")));
                resolveButton.setImageBg(ResourceIds.getDrawableId(context,"avl_blockup_icon"));
                familyText.setVisibility(View.GONE);
                contentText.setTextColor(systemAppColor);
                contentText.setText(ResourceIds.getStringId(context,"avl_system"));
            } else {
                resolveButton.setText(context.getString(ResourceIds.getStringId(context,"avl_uninstall")));
                resolveButton.setImageBg(ResourceIds.getDrawableId(context,"avl_uninstall_icon"));
                // Risk level 1 styles the card with blackColor and the danger background; any
                // other level uses riskyColor and the risky background.
                if (appInfo.getRiskLevel() == 1) {
                    virusNameText.setTextColor(blackColor);
                    contentText.setTextColor(blackColor);
                    familyText.setTextColor(blackColor);
                    familyText.setBackgroundResource(ResourceIds.getDrawableId(context,"avl_danger_bg"));
                    if (!isDeleteFile) {
                        suggestText.setText(ResourceIds.getStringId(context,"avl_or_suggestions"));
                    } else {
                        suggestText.setText(ResourceIds.getStringId(context,"avl_file_sugges"));
                    }
                    riskyTypeText.setText(ResourceIds.getStringId(context,"avl_virus_tip"));
                    riskyTypeText.setTextColor(getResources().getColorStateList(ResourceIds.getColorId(context,"avl_black_color")));
                    riskyTypeText.setBackgroundResource(ResourceIds.getDrawableId(context,"avl_danger_bg"));
                } else {
                    virusNameText.setTextColor(riskyColor);
                    familyText.setBackgroundResource(ResourceIds.getDrawableId(context,"avl_risky_bg"));
                    familyText.setTextColor(riskyColor);
                    contentText.setTextColor(riskyColor);
                    // Only legitimateFlag 1 shows legitimateText and suggestText; the else path
                    // sets the suggestion text but leaves suggestText's visibility unchanged,
                    // which is GONE on a fresh view.
                    if (appInfo.getLegitimateFlag() == 1) {
                        legitimateText.setVisibility(View.VISIBLE);
                        suggestTitleText.setVisibility(View.GONE);
                        suggestText.setVisibility(View.VISIBLE);
                        if (!isDeleteFile) {
                            suggestText.setText(ResourceIds.getStringId(context,"avl_suggestions"));
                        } else {
                            suggestText.setText(ResourceIds.getStringId(context,"avl_is_apk"));
                        }
                    } else {
                        legitimateText.setVisibility(View.GONE);
                        suggestTitleText.setVisibility(View.GONE);
                        if (!isDeleteFile) {
                            suggestText.setText(ResourceIds.getStringId(context,"avl_or_suggestions"));
                        } else {
                            suggestText.setText(ResourceIds.getStringId(context,"avl_file_sugges"));
                        }
                    }
                    riskyTypeText.setText(ResourceIds.getStringId(context,"avl_risky_tip"));
                    riskyTypeText.setTextColor(getResources().getColorStateList(ResourceIds.getColorId(context,"avl_risky_color")));
                    riskyTypeText.setBackgroundResource(ResourceIds.getDrawableId(context,"avl_risky_bg"));
                }

                // Both the content label and the family label are derived from the virus name;
                // familyText stays GONE on this path whether or not the entry is a file.
                contentText.setText(AppUtils.resolveLabel(appInfo.getVirusName(), context));
                if (!isDeleteFile) {
                    familyText.setText(" " + AppUtils.extractPackageSegment(appInfo.getVirusName()) + context.getString(ResourceIds.getStringId(context,"avl_family")) + " ");
                    familyText.setVisibility(View.GONE);
                } else {
                    familyText.setVisibility(View.GONE);
                }
            }
            // Reached by system and non-system entries alike, and decides whether the description
            // block is shown.
            setDescription(appInfo);
        }
    }

    public void setAppNameVisible(boolean visible) {
        if (visible) {
            appNameText.setVisibility(View.VISIBLE);
        } else {
            appNameText.setVisibility(View.GONE);
        }
    }

    public void setContentVisible(boolean visible) {
        if (visible) {
            contentLayout.setVisibility(VISIBLE);
        } else {
            contentLayout.setVisibility(GONE);
        }
    }

    /**
     * Hiding clears the title and all three section layouts, but showing reveals only the title,
     * so the sections keep whatever fillDescribeText decided.
     */
    public void setDescribeVisible(boolean visible) {
        if (!visible) {
            describeTitleView.setVisibility(View.GONE);
            payDescribeLayout.setVisibility(View.GONE);
            prvDescribeLayout.setVisibility(View.GONE);
            behaviorDescribeLayout.setVisibility(View.GONE);
        } else {
            describeTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null, empty or "none" description hides the whole block. Otherwise the sections are filled
     * first and the title shown afterwards, so setDescribeVisible(true) cannot override
     * fillDescribeText's choices.
     */
    public void setDescription(AppInfo appInfo) {
        String desc = appInfo.getDescription();
        if (desc != null && !desc.equals("") && !desc.equals("none")) {
            fillDescribeText(appInfo);
            setDescribeVisible(true);
        } else {
            setDescribeVisible(false);
        }
    }

    public void setDividerVisible(boolean visible) {
        if (visible) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Passing true changes nothing, so a button hidden here stays hidden until some other code
     * shows it.
     */
    public void setIgnoreBtnVisible(boolean visible) {
        if (!visible) {
            ignoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the listener; nothing in this class calls it.
     */
    public void setScanResultListener(ScanResultListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }

    public void setTitleColor(int color) {
    }

    /**
     * resId is applied as the icon view's background, not as its image source.
     */
    public void setTitleIcon(int resId) {
        titleIcon.setBackgroundResource(resId);
    }

    public void setTitleText(String title) {
        this.titleText.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    /**
     * titleLayout ends up GONE for either value; the flag only controls detailLayout, hidden for
     * true and shown for false.
     */
    public void setTitleVisible(boolean visible) {
        if (visible) {
            titleLayout.setVisibility(GONE);
            detailLayout.setVisibility(GONE);

        } else {
            titleLayout.setVisibility(GONE);
            detailLayout.setVisibility(VISIBLE);
        }
    }

}

/*
 * Helpers around Android packages: they open the system uninstall screen for an AppInfo and log
 * it, read the label and icon of an APK file on disk into that AppInfo, check whether a package is
 * installed and fetch an installed app's icon as PNG bytes. Icon conversion is handed to
 * IconUtils. getApkName builds on loadApkLabel and falls back from the label to the package name
 * to a fixed text.
 */
package com.cyroza.engine.apputil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.log.LogFacade;
import com.cyroza.engine.security.util.StringResourceResolver;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {
    /**
     * Starts the system delete screen for the package and logs event 2 with the APK path as soon
     * as the screen opens. The log entry therefore does not mean the user confirmed removal. The
     * same AppInfo is returned unchanged.
     */
    public static AppInfo uninstallApp(AppInfo appinfo, Context mContext)
    {
        Uri packageURI = Uri.parse("package:" + appinfo.getPackageName());
        Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageURI);
        // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity.
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(uninstallIntent);
        LogFacade.logEvent(mContext, 2, appinfo.getPath());
        return appinfo;
    }
    
    /**
     * Works like uninstallApp but reports back through onActivityResult with requestCode. mContext
     * must be an Activity or the cast throws ClassCastException, and no NEW_TASK flag is set here.
     */
    public static AppInfo uninstallAppForResult(AppInfo appinfo, Context mContext, int requestCode){
        Uri packageURI = Uri.parse("package:" + appinfo.getPackageName());
        Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageURI);
        ((Activity)mContext).startActivityForResult(uninstallIntent, requestCode);
        LogFacade.logEvent(mContext, 2, appinfo.getPath());
        return appinfo;
    }
    
    /**
     * Formats epoch milliseconds as year/month/day in the device's default time zone; for example,
     * 0 gives 1970/01/01 in UTC.
     */
    public static String formatDate(long date) {
        Date indayTime = new Date(date);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        return formatter.format(indayTime);
    }
    
    public static String loadApkLabel(Context context, AppInfo appinfo, boolean withIcon){
        String label = null;
        try{
            PackageManager pm = context.getPackageManager();
            String srcPath = appinfo.getPath();
            // Parses the archive file itself, not an installed package. A null result means the
            // file could not be read as an APK, and the method then returns null.
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(srcPath, PackageManager.GET_ACTIVITIES);
            if(pkgInfo != null){
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                // The archive's ApplicationInfo has no source paths, and loadLabel and loadIcon
                // need them to open the APK's resources.
                appInfo.sourceDir = srcPath;
                appInfo.publicSourceDir = srcPath;
                label = appInfo.loadLabel(pm).toString();
                // Caches the label on the AppInfo and marks it parsed. When requested, the icon is
                // stored as PNG bytes, which are null if the drawable has no positive intrinsic
                // size.
                appinfo.setLabel(label);
                appinfo.setArchiveParsed(true);
                if(withIcon){
                    Drawable dr = appInfo.loadIcon(pm);
                    appinfo.setIcon(IconUtils.drawableToPng(dr));
                    
                }
                return label;
            }
        }catch(Exception e){
        }
        // Any exception while parsing is swallowed, which leaves label null.
        return label;
    }
    
    /**
     * Picks a display name in this order: the archive's label (loaded together with its icon),
     * then the package name from a second parse, then the fixed text "APK File".
     */
    public static String getApkName(PackageManager pm, Context context, AppInfo appinfo){
        String apkName = loadApkLabel(context, appinfo, true);
        if(apkName == null){
            PackageInfo packageInfo = pm.getPackageArchiveInfo(appinfo.getPath(), PackageManager.GET_ACTIVITIES);
            if(packageInfo != null){
                apkName = packageInfo.packageName;
            }else{
                apkName = "APK File";
            }
        }
        return apkName;
    }
    
    /**
     * Returns the second dot-separated segment; for example, "com.example.app" gives "example.app"
     * after the first cut and "example" after the second. A name with fewer than two dots makes
     * indexOf return -1, and the second substring throws StringIndexOutOfBoundsException.
     */
    public static String extractPackageSegment(String pkgName){
        pkgName = pkgName.substring(pkgName.indexOf(".") + 1, pkgName.length());
        pkgName = pkgName.substring(0, pkgName.indexOf("."));
        return pkgName;
    }
    
    public static String resolveLabel(String str, Context context){
        return StringResourceResolver.resolveStringResource(context, str);
    }
    
    /**
     * Null or empty names return false at once. Otherwise the lookup's NameNotFoundException is
     * the only signal that the package is not installed.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager pm){
        if(packageName == null || "".equals(packageName)){
            return false;
        }
        try{
            // Packages removed with their data kept still count as installed.
            pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        }catch(PackageManager.NameNotFoundException nameNotFoundException){
            return false;
        }
        return true;
    }
    
    /**
     * Returns the installed app's icon as PNG bytes, or null when the package is not found or
     * IconUtils produces no bitmap.
     */
    public static byte[] loadApkIcon(Context context, String pkgName){
        byte[] iconBuf = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            Resources res = pm.getResourcesForApplication(appInfo);
            byte[] bytes = IconUtils.getIconPng(appInfo, res);
            if (bytes != null) {
                iconBuf = bytes;
            }
        } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
        }
        return iconBuf;
    }
        
    
    
}

/*
 * Runs on the loader engine's pool to fill in an AppInfo's icon or label, cache it and post a view
 * update. It first blocks while the engine is paused, then picks a cache key. For an installed app
 * the key is the package name, and the task loads and PNG-encodes the installed icon. For an APK
 * file the key is the path, and the task resolves the label. The icon bytes go into the engine's
 * cache, and a ViewUpdateRunnable posted through the handler draws them.
 */
package com.cyroza.engine.imageloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.TextView;

import com.cyroza.engine.apputil.IconUtils;
import com.cyroza.engine.security.content.AppInfo;

import java.lang.ref.Reference;
import java.util.concurrent.atomic.AtomicBoolean;

public class IconLoadTask implements Runnable {

    private Handler handler;
    private DisplayOptions options;
    private Context context = null;
    LoaderEngine loaderEngine = null;
    Reference imageRef = null;
    TextView textView = null;
    AppInfo appInfo = null;

    public IconLoadTask(DisplayRequest request, LoaderEngine loaderEngine,
                        DisplayOptions options) {
        this.options = options;
        this.loaderEngine = loaderEngine;
        this.imageRef = request.imageRef;
        this.appInfo = request.appInfo;
        this.textView = request.textView;
        this.context = this.loaderEngine.getContext();
        // Read in the constructor, which runs on the thread that called display, so a default
        // Handler is bound to that thread's Looper and not to a pool thread.
        this.handler = options.getHandler();
    }

    private void loadAppIcon(PackageManager packageManager) throws PackageManager.NameNotFoundException {
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                appInfo.getPackageName(), 0);
        Drawable icon = applicationInfo.loadIcon(packageManager);
        appInfo.setIcon(encodeIcon(icon));
    }

    private void resolveLabel(PackageManager packageManager, String key) {
        String labelString = loaderEngine.getIconLoader().getAppLabel(
                packageManager, appInfo);

        // With no label, the options key becomes the label and the placeholder is PNG-encoded as
        // the icon.
        if (labelString == null) {
            labelString = options.getKey();
            appInfo.setIcon(encodeIcon(options.getPlaceholder()));
        }
        appInfo.setLabel(labelString);
        loaderEngine.putLabel(key, labelString);
    }

    private void postToView(String key) {
        handler.post(new ViewUpdateRunnable(this, key));
    }

    private boolean waitWhilePaused() {
        boolean waited = false;
        AtomicBoolean pause = loaderEngine.getPaused();
        synchronized (pause) {
            if (pause.get()) {
                try {
                    // Blocks on the paused flag's monitor. The flag is checked only once, and an
                    // interrupt ends the wait early with false.
                    pause.wait();
                } catch (InterruptedException e) {
                    return waited;
                }
                waited = true;
            }

        }
        return waited;
    }

    private byte[] encodeIcon(Drawable drawable) {
        return IconUtils.drawableToPng(drawable);
    }

    @Override
    public void run() {
        String key = null;
        waitWhilePaused();
        PackageManager packageManager = context.getPackageManager();
        if (!appInfo.isApkFile()) {
            key = appInfo.getPackageName();
            try {
                loadAppIcon(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package leaves appInfo's icon as it was, and that value is still
                // cached and posted below.
                e.printStackTrace();
            }
        } else {
            key = appInfo.getApkPath();
            resolveLabel(packageManager, key);
        }
        loaderEngine.putIcon(key, appInfo.getIcon());
        postToView(key);
    }
}

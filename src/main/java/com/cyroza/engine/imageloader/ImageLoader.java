/*
 * Process-wide entry point that shows app icons and labels in views. init builds a LoaderEngine
 * from an ImageLoaderConfig, and it must run before display or displayTarget, because both read
 * the engine and the config. A display call validates its arguments and serves the icon from the
 * engine's byte cache when it is there. Otherwise it applies the placeholder options and submits
 * an IconLoadTask. Each view is tagged with its cache key, so a late result for a reused view is
 * dropped.
 */
package com.cyroza.engine.imageloader;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.engine.icon.IconLoader;
import com.cyroza.engine.security.content.AppInfo;

public class ImageLoader {
    private static ImageLoader instance = null;
    private Context context = null;
    private LoaderEngine engine = null;
    private ImageLoaderConfig config;

    protected ImageLoader() {
    }

    /**
     * Created lazily on first call; the class lock keeps two threads from each creating an
     * instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private void submitRequest(DisplayRequest displayRequest, DisplayOptions options) {
        IconLoadTask task = new IconLoadTask(displayRequest, engine, options);
        engine.submit(task);
    }

    private void displayWithOptions(AppInfo appInfo, ImageView imageView, TextView textView,
            DisplayOptions options) {
        if (options == null) {
            throw new IllegalArgumentException(
                    "Wrong arguments were passed to displayImage() method (Parameter must not be null)");
        }

        // These are shown while the task runs: the configured background or none, and the
        // configured text or none, so a reused view doesn't keep the previous app's icon or label.
        if (options.hasBackgroundResId()) {
            imageView.setBackgroundResource(options.getBackgroundResId());
        } else {
            imageView.setBackgroundDrawable(null);
        }

        if (textView != null) {
            if (options.hasText()) {
                textView.setText(options.getText());
            } else {
                textView.setText(null);
            }
        }
        DisplayRequest displayRequest = new DisplayRequest(appInfo, imageView, textView);
        submitRequest(displayRequest, options);
    }

    private void displayInView(AppInfo appInfo, ImageView imageView, DisplayOptions options) {
        if (imageView == null) {
            throw new IllegalArgumentException(
                    "Wrong arguments were passed to displayImage() method (Parameter must not be null)");
        }
        if (appInfo == null) {
            throw new IllegalArgumentException(
                    "Wrong arguments were passed to displayImage() method (Parameter must not be null)");
        }
        if (options == null) {
            options = DisplayOptions.DEFAULT_OPTIONS;
        }

        // Only the image view is set, so both cache hits and loads leave labels out.
        DisplayTarget target = new DisplayTargetBuilder().setImageView(imageView)
                .setTextView(null).build();

        displayFromCacheOrLoad(appInfo, target, options);
    }

    private void displayInTarget(AppInfo appInfo, DisplayTarget target, DisplayOptions options) {
        if (target == null) {
            throw new IllegalArgumentException(
                    "Wrong arguments were passed to displayImage() method (Parameter must not be null)");
        }
        if (appInfo == null) {
            throw new IllegalArgumentException(
                    "Wrong arguments were passed to displayImage() method (Parameter must not be null)");
        }
        if (options == null) {
            options = DisplayOptions.DEFAULT_OPTIONS;
        }
        // Unlike display, this path requires both views and throws if either one is missing.
        target.checkImageView();
        target.checkTextView();
        displayFromCacheOrLoad(appInfo, target, options);
    }

    private void displayFromCacheOrLoad(AppInfo appInfo, DisplayTarget target,
            DisplayOptions options) {
        IconLoader iconLoader = engine.getIconLoader();
        String cacheKey = null;
        // Installed apps are keyed by package name and APK files by path, the same keys
        // IconLoadTask caches under. Only the APK branch reads a label from the cache; for
        // installed apps the label already on appInfo is shown.
        if (!appInfo.isApkFile()) {
            cacheKey = appInfo.getPackageName();
            if (engine.getIcon(cacheKey) != null) {
                appInfo.setIcon(engine.getIcon(cacheKey));
                target.imageView.setBackgroundDrawable(iconLoader.decodeDrawable(appInfo.getIcon()));
                if (target.textView != null) {
                    target.textView.setText(appInfo.getLabel());
                }
            } else {
                displayWithOptions(appInfo, target.imageView, target.textView, options);
            }
        } else {
            cacheKey = appInfo.getApkPath();
            if (engine.getIcon(cacheKey) != null) {
                appInfo.setIcon(engine.getIcon(cacheKey));
                appInfo.setLabel(engine.getLabel(cacheKey));
                target.imageView.setBackgroundDrawable(iconLoader.decodeDrawable(appInfo.getIcon()));
                if (target.textView != null) {
                    target.textView.setText(appInfo.getLabel());
                }
            } else {
                displayWithOptions(appInfo, target.imageView, target.textView, options);
            }
        }
        // Set after the hit or the submit, and ViewUpdateRunnable compares this tag with its key.
        // Example: a view tagged com.a is reused and tagged com.b, so the later com.a result is
        // ignored.
        target.imageView.setTag(cacheKey);
    }

    /**
     * Each call replaces the engine, dropping its caches and pause state, and shuts the old
     * engine's own pool down.
     */
    public synchronized void init(ImageLoaderConfig imageLoaderConfig) {
        if (engine != null) {
            engine.shutdown();
        }
        this.context = imageLoaderConfig.context;
        this.config = imageLoaderConfig;
        engine = new LoaderEngine(imageLoaderConfig);
    }

    public void display(AppInfo appInfo, ImageView imageView) {
        // Uses the options from init's config; when those are null, the defaults apply.
        displayInView(appInfo, imageView, config.options);
    }

    public void displayTarget(AppInfo appInfo, DisplayTarget target) {
        displayInTarget(appInfo, target, config.options);
    }
}

/*
 * Settings an ImageLoader engine is built from: the application context, an IconLoader made for
 * it, an optional executor, default display options and a pool size.
 */
package com.cyroza.engine.imageloader;

import android.content.Context;

import com.cyroza.engine.icon.IconLoader;

import java.util.concurrent.ExecutorService;

public final class ImageLoaderConfig {
    final Context context;
    final IconLoader iconLoader;
    final ExecutorService executor;
    final DisplayOptions options;
    int threadPoolSize = 5;

    ImageLoaderConfig(ImageLoaderConfigBuilder builder) {
        this.context = builder.context;
        this.iconLoader = new IconLoader(this.context);
        // 未设置线程数时保留默认值
        if (builder.threadPoolSize > 0) {
            // Only a positive size replaces the default: 8 gives 8 threads, while 0 or -2 leaves
            // 5.
            this.threadPoolSize = builder.threadPoolSize;
        }
        this.executor = builder.executor;
        this.options = builder.options;
    }

    public Context getContext() {
        return context;
    }
}

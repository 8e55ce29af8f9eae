/*
 * Collects the context, options and pool size for an ImageLoaderConfig; the setters chain, and
 * build hands the current values to the config constructor.
 */
package com.cyroza.engine.imageloader;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class ImageLoaderConfigBuilder {
    Context context;
    ExecutorService executor;
    int threadPoolSize;
    DisplayOptions options;

    public ImageLoaderConfigBuilder(Context context) {
        // Keeps the application context, so a config built from an Activity doesn't hold on to
        // that Activity.
        this.context = context.getApplicationContext();
    }

    public ImageLoaderConfig build() {
        return new ImageLoaderConfig(this);
    }

    public ImageLoaderConfigBuilder setOptions(DisplayOptions options) {
        this.options = options;
        return this;
    }

    public ImageLoaderConfigBuilder setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
        return this;
    }
}

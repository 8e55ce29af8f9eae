/*
 * Shared state and worker pool behind ImageLoader. Two maps cache PNG icon bytes and labels by
 * package name or APK path, and a paused flag serves as the monitor IconLoadTask waits on. Tasks
 * go to the config's executor, or to a fixed pool the engine makes itself.
 */
package com.cyroza.engine.imageloader;

import android.content.Context;

import com.cyroza.engine.icon.IconLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

class LoaderEngine {

    /**
     * Wrapped with Collections.synchronizedMap because pool threads write while the display thread
     * reads; a null icon stored here reads back as a miss.
     */
    private Map iconBytesCache = Collections.synchronizedMap(new HashMap());
    private Map labelCache = Collections.synchronizedMap(new HashMap());
    private final AtomicBoolean paused = new AtomicBoolean(false);
    private ExecutorService executor = null;
    private IconLoader iconLoader = null;
    private ImageLoaderConfig config;

    LoaderEngine() {
    }

    LoaderEngine(ImageLoaderConfig config) {
        this.config = config;
        // With no executor supplied, a fixed pool of threadPoolSize threads is made, and shutdown
        // later stops it.
        if (config.executor == null) {
            this.executor = Executors.newFixedThreadPool(config.threadPoolSize);
        } else {
            this.executor = config.executor;
        }
    }

    Context getContext() {
        return config.getContext();
    }

    String getLabel(String key) {
        return (String) labelCache.get(key);
    }

    /**
     * Stops the pool this engine made once its queued tasks end; a supplied executor is left to
     * its owner.
     */
    void shutdown() {
        if (config.executor == null) {
            executor.shutdown();
        }
    }

    void submit(IconLoadTask iconLoadTask) {
        executor.submit(iconLoadTask);
    }

    void putLabel(String key, String value) {
        labelCache.put(key, value);
    }

    void putIcon(String key, byte[] value) {
        iconBytesCache.put(key, value);
    }

    IconLoader getIconLoader() {
        return config.iconLoader;
    }

    byte[] getIcon(String key) {
        return (byte[]) iconBytesCache.get(key);
    }

    AtomicBoolean getPaused() {
        return paused;
    }
}

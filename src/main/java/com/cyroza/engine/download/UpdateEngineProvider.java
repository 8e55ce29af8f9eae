package com.cyroza.engine.download;

import android.content.Context;

import com.cyroza.engine.security.AVLA;

import java.lang.ref.WeakReference;

public class UpdateEngineProvider {
    private static WeakReference instance = null;

    /**
     * Builds the manager on the first call, under the class lock, and again once the weak
     * reference has been collected; other calls return what the weak reference holds.
     */
    public synchronized static UpdateManager getInstance(Context context,AVLA avla) {
        UpdateManager manager = instance == null ? null : (UpdateManager) instance.get();
        if (manager == null) {
            manager = new UpdateManager(context,avla);
            instance = new WeakReference(manager);
        }
        return manager;
    }
}

package com.cyroza.engine.download;

import android.content.Context;

import com.cyroza.engine.security.AVLA;

import java.lang.ref.WeakReference;

public class UpdateEngineProvider {
    private static WeakReference instance = null;

    /**
     * Builds the manager only on the first call, under the class lock; later calls return what the
     * weak reference holds.
     */
    public synchronized static UpdateManager getInstance(Context context,AVLA avla) {
        if (instance == null) {
            UpdateManager updateEngine = new UpdateManager(context,avla);
            instance = new WeakReference(updateEngine);
        }
        return (UpdateManager) instance.get();
    }
}

package com.cyroza.engine.log;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志对象工厂类。
 * <p>
 * 维护一个内部的 LogReporter 缓存字典，保证当前在使用，或使用间隔不太久的对象复用。
 */
public class LogReporterFactory {

    /** LogReporter 缓存字典。 */
    private static Map reporterCache = null;

    private static WeakReference lastReporter;

    /**
     * 获取或构建 {@link LogReporter} 实例。
     * <p>
     * 内部按 {@code LogConfig.getKey()} 维护 {@link WeakReference} 字典，
     * 避免重复创建；当对象被 GC 后重新构建。
     *
     * @param context   Context 实例（内部统一转 applicationContext）
     * @param logConfig 业务配置
     * @return LogReporter 实例
     */
    public static synchronized LogReporter getReporter(Context context, LogConfig logConfig) {
        // Synchronized on the class, so two callers with the same key cannot both build a
        // reporter.
        LogReporter reporter = null;
        Context appContext = context.getApplicationContext();
        // Rebuilds when there is no map, no entry for the key, or the entry's reporter was
        // collected. Entries are weak, so callers must keep a strong reference for reuse.
        if (reporterCache == null
                || reporterCache.get(logConfig.getKey()) == null
                || ((WeakReference) reporterCache.get(logConfig.getKey()))
                .get() == null) {
            String key = logConfig.getKey();
            LogStore store = new LogStore(appContext, logConfig);
            LogSender sender = new LogSender(appContext, store, logConfig);
            // Each rebuild makes a new reporter, which installs another crash handler when a
            // keyword is set. Its sender also queues another snapshot line.
            reporter = new LogReporter(appContext, store, sender, logConfig);
            lastReporter = new WeakReference<LogReporter>(reporter);
            if (reporterCache == null) {
                reporterCache = new HashMap<String, WeakReference<LogReporter>>();
            }
            reporterCache.put(key, lastReporter);
        } else {
            reporter = ((WeakReference<LogReporter>) reporterCache.get(logConfig.getKey()))
                    .get();
        }
        return reporter;
    }

}

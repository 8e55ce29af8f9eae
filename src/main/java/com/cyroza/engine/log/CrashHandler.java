package com.cyroza.engine.log;

import android.os.Process;
import android.util.Log;

/**
 * 崩溃处理器。
 * <p>
 * 替换全局 {@link Thread.UncaughtExceptionHandler}，当应用发生未捕获异常时，
 * 若异常堆栈包含指定关键字，则交由上报器记录日志并结束进程。否则沿用系统默认处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /** 上报器引用。 */
    private final LogReporter reporter;
    /** 系统默认的崩溃处理器，用于兜底。 */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /** 崩溃关键字，命中时才上报。 */
    private final String keyword;

    /**
     * Installs itself as the default handler on construction. A later instance takes over and
     * falls back to this one.
     */
    public CrashHandler(String keyword, LogReporter reporter) {
        this.keyword = keyword;
        this.reporter = reporter;
        setHandler();
    }

    private void setHandler() {
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 判断堆栈文本是否命中关键字。
     *
     * @param stack 堆栈字符串
     * @return 是否应触发上报
     */
    private boolean containsKeyword(String stack) {
        if (stack == null)
            return false;
        // Plain case-sensitive substring match.
        if (stack.indexOf(keyword) != -1) {
            return true;
        }
        return false;
    }

    /**
     * 处理崩溃：将堆栈交给上报器记录。
     *
     * @param e 异常对象
     * @return true 表示已命中关键字且已处理；false 表示交给默认处理器
     */
    private boolean handleCrash(Throwable e) {
        String trace = Log.getStackTraceString(e);
        if (reporter != null && containsKeyword(trace)) {
            Log.d("crash-sync", "do sync ");
            // Written here, on the crashing thread, because the process is killed right after:
            // recordLog would only queue the write on the log thread.
            reporter.store.appendTimestampedLog(trace, System.currentTimeMillis());
            return true;
        } else {
            Log.d("crash-sync", "not do sync ");
            return false;
        }

    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Only unmatched crashes with an existing default handler reach it. A keyword hit, or a
        // missing default handler, kills the process.
        if (!handleCrash(e) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(t, e);
        } else {
            // 结束进程
            Process.killProcess(Process.myPid());
            // Reached only if killProcess has not already ended the process.
            System.exit(10);
        }
    }

}

package com.cyroza.engine.log;

import android.content.Context;

import com.cyroza.engine.core.concurrent.TaskExecutor;

import java.util.concurrent.Executor;

/**
 * 异常日志/信息上报器。
 * <p>
 * 负责：
 * <ul>
 *     <li>把接收到的堆栈或文本异步写入本地日志</li>
 *     <li>触发日志上传</li>
 *     <li>安装全局崩溃处理器，命中关键字时记录堆栈</li>
 * </ul>
 */
public class LogReporter {

    /** 日志存储，负责日志的读写。 */
    final LogStore store;
    /** 日志上传发送器。 */
    private final LogSender sender;
    /** 上报参数配置接口。 */
    private final LogConfig logConfig;
    /** 本地任务执行线程池，保证日志落盘操作顺序且不阻塞调用方。 */
    private final Executor executor;
    private final Context context;
    /** 崩溃处理器，仅当 {@link LogConfig#getCrashKeyword()} 非 null 时安装。 */
    private CrashHandler crashHandler;

    public LogReporter(Context context, LogStore store, LogSender sender, LogConfig logConfig) {
        super();
        this.context = context;
        this.store = store;
        this.sender = sender;
        this.logConfig = logConfig;
        // 初始化一个线程池，当存储任务到来时执行
        executor = new TaskExecutor(1, 600000L, "log-storage-thread");
        // The crash handler is installed only when a keyword exists, and recordLog checks the same
        // condition.
        if (logConfig.getCrashKeyword() != null) {
            installCrashHandler();
        }

    }

    /**
     * 触发一次手动上传。
     */
    public void sendPendingLogs() {
        sender.sendPendingLogs();
    }

    /**
     * 记录一条崩溃/异常日志，异步写入带时间戳的日志。
     * <p>
     * 仅在注册了崩溃关键字时生效。
     *
     * @param trace 完整的堆栈字符串
     */
    public void recordLog(String trace){
        // The keyword is read again on every call, so a config that later returns null makes this
        // a no-op.
        if (logConfig.getCrashKeyword() != null) {
            // The timestamp is taken at call time, not when the task runs.
            executor.execute(new TimedLogTask(this, trace,
                    System.currentTimeMillis()));
        }
    }

    /**
     * 安装全局崩溃处理器。内部实际以 {@link CrashHandler} 实现，
     * 当命中 {@link LogConfig#getCrashKeyword()} 关键字时记录日志。
     */
    public void installCrashHandler() {
        // Calling this again installs another CrashHandler on top of the current one.
        this.crashHandler = new CrashHandler(logConfig.getCrashKeyword(), this);
    }

    /**
     * 保存一条普通日志（不立即上报）。
     *
     * @param message 日志文本
     */
    public void saveLog(String message){
        // Unlike recordLog, this is queued whatever the crash keyword.
        executor.execute(new SaveLogTask(this, message)
        );
    }
}

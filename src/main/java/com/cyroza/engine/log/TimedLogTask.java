package com.cyroza.engine.log;

/**
 * 带时间戳的追加日志任务。
 * <p>
 * 由 {@link LogReporter#recordLog(String)} 投递到执行器，异步写入日志。
 */
class TimedLogTask implements Runnable {
    /** 所属上报器，用于访问日志存储。 */
    final LogReporter reporter;
    /** 待写入的日志内容。 */
    private final String content;
    /** 日志生成时间，通过 {@link System#currentTimeMillis()} 获取。 */
    private final long time;

    public TimedLogTask(LogReporter reporter, String content, long time) {
        super();
        this.reporter = reporter;
        this.content = content;
        this.time = time;
    }

    @Override
    public void run() {
        // Runs on the reporter's log thread and writes the time captured when the task was queued.
        reporter.store.appendTimestampedLog(content, time);
    }

}

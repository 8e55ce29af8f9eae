/*
 * Executed on the reporter's one-thread storage executor, so saved lines are written off the
 * caller's thread.
 */
package com.cyroza.engine.log;

/**
 * 保存普通日志任务。
 * <p>
 * 由 {@link LogReporter#saveLog(String)} 投递，不会立即触发上报。
 */
class SaveLogTask implements Runnable {
	/** 所属上报器。 */
	final LogReporter reporter;
	/** 待写入内容。 */
	private final String content;

	public SaveLogTask(LogReporter reporter, String content) {
		super();
		this.reporter = reporter;
		this.content = content;
	}

	@Override
	public void run() {
		reporter.store.appendInfoLine(content);
	}
}

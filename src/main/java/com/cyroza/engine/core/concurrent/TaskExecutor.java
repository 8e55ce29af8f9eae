/*
 * A fixed-size thread pool with an unbounded queue, named daemon threads, and threads that end
 * when idle.
 */
package com.cyroza.engine.core.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool of at most threadCount named threads running tasks in queue order; idle threads end
 * after keepAliveMillis.
 */
public class TaskExecutor extends ThreadPoolExecutor {

	public TaskExecutor(int threadCount, long keepAliveMillis, final String threadName) {
		// Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
		// past threadCount and extra tasks wait in the queue. threadCount must be at least 1, or
		// ThreadPoolExecutor throws IllegalArgumentException.
		super(threadCount, threadCount, keepAliveMillis, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					private final AtomicInteger count = new AtomicInteger();

					@Override
					public Thread newThread(Runnable r) {
						// Threads are named threadName-1, threadName-2 and so on, counting every
						// thread this factory has created.
						Thread t = new Thread(r, threadName + "-" + count.incrementAndGet());
						// Daemon threads do not keep the JVM alive when it exits.
						t.setDaemon(true);
						return t;
					}
				});
		// Lets even the core threads end when idle, so an unused pool holds no threads.
		// keepAliveMillis must be greater than 0 here, or this call throws
		// IllegalArgumentException.
		allowCoreThreadTimeOut(true);
	}
}

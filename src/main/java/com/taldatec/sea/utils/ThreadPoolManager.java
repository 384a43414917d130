package com.taldatec.sea.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class contains global thread pools for the application.
 */
public final class ThreadPoolManager {

	/**
	 * Threads above the core size are released after 1 idle second.
	 */
	private static final long KEEP_ALIVE = 1;

	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();

	/**
	 * Core size is the larger of CPU_COUNT + 1 and 3. For example, 4 cores gives 5 and 1 core
	 * gives 3.
	 */
	private static final int CORE_POOL_SIZE = (CPU_COUNT + 1) > 3 ? (CPU_COUNT + 1)
			: 3;

	/**
	 * With 4 cores the maximum is 4 * 2 + 1 = 9. A single core gets 5.
	 */
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT > 1 ? (CPU_COUNT * 2 + 1)
			: 5;

	/**
	 * A ThreadPoolExecutor adds threads beyond the core size only once these 128 slots are full.
	 */
	private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(
			128);

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {

		// One counter serves all three pools through the shared factory, so thread numbers never
		// repeat across pools.
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(final Runnable r) {
			final Thread thread = new Thread(r, "Thread #"
					+ mCount.getAndIncrement());
			thread.setPriority(Thread.NORM_PRIORITY);
			return thread;
		}

	};

	/**
	 * Global executor service. Tasks submitted are executed in parallel
	 * depending on how much threads are available in the {@link ThreadPoolExecutor}'s
	 * internal pool.
	 */
	public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
					KEEP_ALIVE, TimeUnit.SECONDS, WORK_QUEUE,
					THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());

	/**
	 * Global cached thread pool executor service. Tasks submitted are executed
	 * in parallel keeping all the threads that are cached for 60 seconds.
	 */
	public static final ExecutorService CACHED_EXECUTOR = new ThreadPoolExecutor(
			CORE_POOL_SIZE, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>(), THREAD_FACTORY,			
			new ThreadPoolExecutor.DiscardOldestPolicy());

	public static final ScheduledExecutorService SCHEDULED_EXECUTOR = new ScheduledThreadPoolExecutor(
			CORE_POOL_SIZE, THREAD_FACTORY , new ThreadPoolExecutor.DiscardPolicy());

}

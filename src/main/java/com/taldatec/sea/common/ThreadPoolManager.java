/*
 * Holds three shared thread pools built once at class load: a bounded general pool, a cached pool
 * and a scheduled pool. With 4 CPUs the general pool keeps 5 core threads and adds threads up to 9
 * only after its 128-slot queue fills; past that, new tasks are dropped silently. With 1 CPU those
 * sizes are 3 and 5. The cached pool hands each task straight to a thread through a
 * SynchronousQueue, creating a new thread whenever none is idle.
 */
package com.taldatec.sea.common;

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
 * 线程池管理类
 *
 */
public final class ThreadPoolManager {
    /**
     * cpu数量
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * 核心线程数，最小为3个
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1 > 3 ? CPU_COUNT + 1 : 3;
    /**
     * 最大线程数
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT > 1 ? CPU_COUNT * 2 + 1 : 5;
    /**
     * 非核心线程闲置时超时1s
     */
    private static final long KEEP_ALIVE = 1L;

    /**
     * 线程池任务队列
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(128);

    /**
     * 线程工厂
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        // This counter is shared by all three pools, so thread numbers keep rising across them
        // instead of restarting for each pool.
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Thread #" + mCount.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    };

    /**
     * 普通线程池
     */
    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());

    /**
     * 缓存线程池,60s无任务释放非核心线程
     */
    public static final ExecutorService CACHED_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, Integer.MAX_VALUE, 60L,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * 计划任务线程池
     */
    public static final ScheduledExecutorService SCHEDULED_EXECUTOR = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE,
            THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());
}

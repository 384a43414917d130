package com.taldatec.pay.util;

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

public final class ThreadPoolManager {
	
	   private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	   private static final int CORE_POOL_SIZE = CPU_COUNT + 1 > 3 ? CPU_COUNT + 1 : 3;
	   private static final int MAXIMUM_POOL_SIZE = CPU_COUNT > 1 ?  (CPU_COUNT * 2 + 1) : 5;
	   private static final long KEEP_ALIVE = 1L;
	   private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);
	   
	   private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
	      private final AtomicInteger mCount = new AtomicInteger(1);
	
	      @Override
	      public Thread newThread(Runnable r) {
	         Thread thread = new Thread(r, "Thread #" + mCount.getAndIncrement());
	         thread.setPriority(Thread.NORM_PRIORITY);
	         return thread;
	      }
	   };
	   
	   /**
	    * 核心线程数为cpu核数+1（至少3），最大线程数为2倍核数+1（单核时为5），队列已满且达到最大线程数后丢弃新任务
	    */
	   public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
	         MAXIMUM_POOL_SIZE,
	         KEEP_ALIVE,
	         TimeUnit.SECONDS,
	         WORK_QUEUE,
	         THREAD_FACTORY,
	         new ThreadPoolExecutor.DiscardPolicy());
	   
	   /**
	    * 核心线程加不限数量的最大线程，空闲60秒的非核心线程将会被移除，任务被拒绝时丢弃最老的任务并重试
	    */
	   public static final ExecutorService CACHED_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
		         Integer.MAX_VALUE,
		         60L,
		         TimeUnit.SECONDS,
		         new SynchronousQueue<Runnable>(),
		         THREAD_FACTORY,
		         new ThreadPoolExecutor.DiscardOldestPolicy());
	   
	   /**
	    * 定期调度的线程池，任务被拒绝时直接丢弃
	    */
	   public static final ScheduledExecutorService SCHEDULED_EXECUTOR = 
			   new ScheduledThreadPoolExecutor(CORE_POOL_SIZE,
		         THREAD_FACTORY,
		         new ThreadPoolExecutor.DiscardPolicy());
}

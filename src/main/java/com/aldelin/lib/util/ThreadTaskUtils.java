package com.aldelin.lib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * description: 线程池工具类，可设置单线程、固定线程以及周期线程运行任务，同时包含在主线程运行的方法
 */
public class ThreadTaskUtils {

    /**
     * 获取主线程
     *
     * @return
     */
    public static Thread getMainThread() {
        // The main looper's thread is the UI thread whichever thread calls this.
        return Looper.getMainLooper().getThread();
    }

    /**
     * 获取主线程的id
     *
     * @return
     */
    private static long getMainThreadId() {
        return getMainThread().getId();
    }

    /**
     * 判断当前代码执行线程是否为主线程
     *
     * @return
     */
    public static boolean isRunInMainThread() {
        // Compares loopers, so a background thread that has prepared its own looper still counts
        // as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 获取阻塞队列（单并发，单线程）
     *
     * @return
     */
    public static ExecutorService getSingleThread() {
        // Bounded queue: once 1024 tasks are waiting, further execute calls are rejected with
        // RejectedExecutionException.
        int maxWaitTasks = 1024;
        ThreadFactory factory = Executors.defaultThreadFactory();
        // Core and max size 1 with zero keep-alive gives a single worker that runs tasks in submit
        // order.
        ExecutorService service = new ThreadPoolExecutor(
                1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(maxWaitTasks),
                factory);
        return service;
    }

    /**
     * 阻塞队列中执行任务（任务完成后，杀掉阻塞队列）
     *
     * @param runnable
     */
    public static void executeInSingleThread(Runnable runnable) {
        ExecutorService service = getSingleThread();
        service.execute(runnable);
        // shutdown lets the submitted task finish but refuses new ones, so each call builds and
        // discards its own pool; two calls do not run in order relative to each other.
        service.shutdown();
    }

    /**
     * 在传入的线程池中执行任务，提交后关闭该线程池
     *
     * @param service
     * @param runnable
     */
    public static void executeInSingleThread(ExecutorService service, Runnable runnable) {
        service.execute(runnable);
        // After this the passed service accepts no more tasks, so it cannot be reused by the
        // caller.
        service.shutdown();
    }

    /**
     * 获取周期任务线程池
     *
     * @param threads 线程池的临界值
     * @return
     */
    public static ScheduledExecutorService getScheduledThreadPool(int threads) {
        ScheduledExecutorService service = Executors.newScheduledThreadPool(threads);
        return service;
    }

    /**
     * 调用getScheduledThreadPool 的返回值service ，调用此函数，使得任务可按固定周期执行
     *
     * @param service
     * @param runnable     任务
     * @param initialDelay 初始化延迟毫秒数
     * @param comPeriod    任务执行的周期毫秒数
     */
    public static void scheduleAtFixedRate(
            ScheduledExecutorService service, Runnable runnable, long initialDelay, long comPeriod) {
        // A task that throws stops all its later runs; a run that overlaps the next period delays
        // it instead of running in parallel.
        service.scheduleAtFixedRate(
                runnable, initialDelay, comPeriod, TimeUnit.MILLISECONDS);
    }

    /**
     * 调用getScheduledThreadPool 的返回值service ，调用此函数，使得任务在确定时间执行
     *
     * @param service
     * @param runnable 任务
     * @param delay    等待xx毫秒数
     */
    public static void scheduleAtDelayTime(
            ScheduledExecutorService service, Runnable runnable, long delay) {
        service.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 获取固定线程池
     *
     * @param threads 线程池的临界值
     * @return
     */
    public static ExecutorService getFixedThreadPool(int threads) {
        ExecutorService service = Executors.newFixedThreadPool(threads);
        return service;
    }

    /**
     * 从getFixedThreadPool中取出一条线程，并执行
     *
     * @param service
     * @param runnable
     * @param threads  线程池的临界值
     */
    public static void executeInFixedThread(
            ExecutorService service, Runnable runnable, int threads) {
        // The threads argument is ignored; the pool size was fixed when the service was created.
        service.execute(runnable);
    }

    /**
     * 快捷方式： 新建固定线程池，并执行
     *
     * @param runnable
     * @param threads  线程池的临界值
     */
    public static void executeInFixedThread(Runnable runnable, int threads) {
        // shutdown lets the submitted task finish, then the pool's threads end.
        ExecutorService service = Executors.newFixedThreadPool(threads);
        service.execute(runnable);
        service.shutdown();
    }

    /**
     * 在主线程中运行runnable
     *
     * @param runnable
     */
    public static void postOnMainThread(Runnable runnable) {
        // A new Handler per call is enough because posting only needs the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

}

package com.gartenix.agent.java.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pools of the agent.
 */
public class ThreadPools {

    /**
     * A pool whose tasks wait in an unbounded queue when all threads are busy, so no task is rejected.
     */
    public static ExecutorService newFlexThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, ThreadFactory threadFactory) {
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
    }
}

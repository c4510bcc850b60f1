/*
 * Builds daemon threads named after a class's simple name plus a counter, such as "Poller-0", then
 * "Poller-1"; while OsUtils.toggleFlag is set, each call also flips
 * AbstractMessageHandler.toggleFlag.
 */
package com.gartenix.agent.java.util;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class NamedThreadFactory implements ThreadFactory {

    private String name;
    private AtomicLong count;

    public NamedThreadFactory(Class<?> clazz){
        this.name = clazz.getSimpleName();
        count = new AtomicLong(0);
    }

    @Override
    public Thread newThread(Runnable r) {
        boolean flag = OsUtils.toggleFlag;
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        // getAndIncrement gives each thread a distinct suffix even when threads are created
        // concurrently.
        thread.setName(name + "-" + count.getAndIncrement());
        if(flag){
            AbstractMessageHandler.toggleFlag = !AbstractMessageHandler.toggleFlag;
        }
        return thread;
    }

}

/*
 * Sends completed files on its own daemon Timer thread, so it never keeps the JVM alive:
 * scheduleCompletedFileSender builds a CompletedFileSenderTask from the stored configuration and
 * schedules it at a fixed rate.
 */
package com.gartenix.agent.java.main.file_sender;

import com.gartenix.agent.java.util.configuration.Configuration;

import java.util.Timer;

/**
 * Timer scheduler to send completed File entries to the Server.
 */
public class CompletedFileScheduler extends Timer {
    private Configuration config;

    public static boolean enabled;

    public CompletedFileScheduler(Configuration config) {
        super(CompletedFileScheduler.class.getSimpleName(), true);
        this.config = config;
    }

    public void scheduleCompletedFileSender() {
        long initialDelay = 0;

        // The first run starts at once, then every 10000 ms; each call adds another task.
        scheduleAtFixedRate(new CompletedFileSenderTask(config), initialDelay, getPeriodMillis());
    }

    private int getPeriodMillis() {
        return 10000;
    }
}

package com.gartenix.agent.java.util;

/**
 * Measures the time since it was last started.
 */
public class StopWatch {

    private long startMillis = System.currentTimeMillis();

    public void start() {
        startMillis = System.currentTimeMillis();
    }

    public long elapsedSeconds() {
        return (System.currentTimeMillis() - startMillis) / 1000L;
    }
}

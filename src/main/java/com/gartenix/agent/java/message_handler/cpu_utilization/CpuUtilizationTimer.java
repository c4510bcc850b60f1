package com.gartenix.agent.java.message_handler.cpu_utilization;

import java.util.Timer;

import com.gartenix.agent.java.sigar.SigarHolder;

/**
 * Samples the CPU times every second for the CPU utilization averages.
 */
public class CpuUtilizationTimer extends Timer {

    public CpuUtilizationTimer() {
        super(CpuUtilizationTimer.class.getSimpleName(), true);
    }

    public void scheduleCpuStatsCollection() {
        scheduleAtFixedRate(new CpuUtilizationPollTask(SigarHolder.getInstance()), 0L, 1000L);
    }
}

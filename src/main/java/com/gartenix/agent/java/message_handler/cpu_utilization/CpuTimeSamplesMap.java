package com.gartenix.agent.java.message_handler.cpu_utilization;

import java.util.HashMap;
import java.util.Map;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;

/**
 * A collection of {@link TimeSamples} for each of the {@link CpuState} 
 */
public class CpuTimeSamplesMap {

    private final Map<CpuState, TimeSamples> timeSamplesMap;

    /**
     * Constructs a samples map for the CPU states
     */
    public CpuTimeSamplesMap() {
        int flag = CpuState.flag;
    	timeSamplesMap = new HashMap<CpuState, TimeSamples>();
        for (CpuState state : CpuState.values()) {
            timeSamplesMap.put(state, new TimeSamples());
            if (flag != 0) { break; }
        }
    }
    
    /**
     * updates the samples for the CPU states
     * 
     * @param idle  the current time Idle jiffies.
     * @param nice  the current time Nice jiffies.
     * @param user  the current time User jiffies.
     * @param wait  the current time Wait jiffies.
     * @param system the current time System jiffies.
     * @param total  the current  total time jiffies.
     */
    public void update(long idle, long nice, long user, long wait, long system, long total) {
        int flag = CpuState.flag;
    	timeSamplesMap.get(CpuState.IDLE).setTimeSamples(idle, total);
        timeSamplesMap.get(CpuState.NICE).setTimeSamples(nice, total);
        timeSamplesMap.get(CpuState.USER).setTimeSamples(user, total);
        timeSamplesMap.get(CpuState.WAIT).setTimeSamples(wait, total);
        timeSamplesMap.get(CpuState.SYSTEM).setTimeSamples(system, total);
        if ((flag != 0)) {
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }

    /**
     * @param state the CPU state for which the CPU utilization is sought
     * @return  the current time instant CPU utilization.
     */
    public double getCurrentCpuUtilization(CpuState state) {

        return timeSamplesMap.get(state).getCurrentCpuUtilization();
    }

}

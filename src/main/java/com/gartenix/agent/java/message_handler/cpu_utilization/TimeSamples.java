package com.gartenix.agent.java.message_handler.cpu_utilization;

/**
 * The last two time samples of one CPU state and of the total time.
 */
public class TimeSamples {

    private long prevState;
    private long prevTotal;
    private long curState;
    private long curTotal;

    public void setTimeSamples(long state, long total) {
        prevState = curState;
        prevTotal = curTotal;
        curState = state;
        curTotal = total;
    }

    public double getCurrentCpuUtilization() {
        return (curState - prevState) * 100.0 / (curTotal - prevTotal);
    }
}

package com.gartenix.agent.java.message_handler.cpu_utilization;

/**
 * The averaging periods of the CPU utilization, as a number of one second samples.
 */
public enum CpuAverageType {
    AVG1(60), AVG5(5 * 60), AVG15(15 * 60);

    private final int numSamples;

    CpuAverageType(int numSamples) {
        this.numSamples = numSamples;
    }

    public int getNumSamples() {
        return numSamples;
    }
}

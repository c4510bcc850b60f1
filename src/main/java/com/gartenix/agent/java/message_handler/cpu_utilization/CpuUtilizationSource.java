package com.gartenix.agent.java.message_handler.cpu_utilization;

/**
 * A source of average CPU utilizations per CPU index.
 */
public interface CpuUtilizationSource {

    double getCpuUtilization(int cpuIndex, CpuState state, CpuAverageType cpuAvgTypesEnum) throws Exception;
}

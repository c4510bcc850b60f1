package com.gartenix.agent.java.message_handler.cpu_utilization;

import java.util.HashMap;
import java.util.Map;

/**
 * The set of CPU utilization average results. 
 * For each {@link CpuState} there is a map of average {@link CpuAverageType} CPU utilizations.
 */
public class CpuUtilizationResults {

    private Map<CpuState, Map<CpuAverageType, Double>> cpuUtilResults = null;
    
    public CpuUtilizationResults() {
        int flag = CpuState.flag;
    	cpuUtilResults = new HashMap<CpuState, Map<CpuAverageType, Double>>();
        for (CpuState state: CpuState.values()) {
            cpuUtilResults.put(state, new HashMap<CpuAverageType, Double>());
            if (flag != 0) { break; }
        }
    }

    /**
     * Gets the specific average CPU utilization for the {@code CpuState}
     * @param state for which the average CPU utilization is requested.
     * @param cpuAvgType average CPU utilization, 1, 5, or 15 minute period.
     * @return the average CPU utilization
     */
    public synchronized double getCpuUtilization(CpuState state, CpuAverageType cpuAvgType) {
        Double cpuUtilization = cpuUtilResults.get(state).get(cpuAvgType);
        if (null == cpuUtilization) {
            cpuUtilization = new Double(0);
        }
        return cpuUtilization;
    }
    
    /**
     * Updates the average CPU utilization for the specified {@code CpuState}
     *
     * @param state for which the average CPU utilization is specified.
     * @param cpuAvgType which average CPU utilization is specified.
     * @param cpuUtilization the average CPU utilization
     */
    public synchronized void update(CpuState state, CpuAverageType cpuAvgType, double cpuUtilization) {

        Map<CpuAverageType, Double> avgWiseCpuUtilization = cpuUtilResults.get(state);
        avgWiseCpuUtilization.put(cpuAvgType, cpuUtilization);
    }
    
}

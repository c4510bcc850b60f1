package com.gartenix.agent.java.message_handler.cpu_utilization;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A history of per state CPU utilizations containing at most {@code MAX_CPU_UTILIZATION_HISTORY} entries.
 * Older entries are purged as new entries are inserted so that only the most recent CPU utilization 
 * entries are kept in this history.
 * The oldest entry is at index 0 and the most recent entry is the last one.
 * The history is made on a per CPU state basis, plus one for the total CPU utilization.
 */
public class CpuUtilizationHistory  {

    public static final int MAX_CPU_UTILIZATION_HISTORY = 15 * 60;

    protected Map<CpuState, List<Double>> history = null;

    public CpuUtilizationHistory() {
        int flag = CpuState.flag;
    	history = new HashMap<CpuState, List<Double>>();
        for (CpuState state: CpuState.values()) {
            history.put(state, new LinkedList<Double>());
            if (flag != 0) { break; }
        }
    }

    /**
     * Updates this history with a new state CPU utilization.
     * When this history has {@code MAX_CPU_UTILIZATION_HISTORY} or more entries, 
     * the oldest entry is purged away and the remaining entries are bumped down by one index.
     * The new entries are appended at the end.
     * 
     * @param state The state for which the update occurs
     * @param cpuUtilization the new CPU utilization entry to update
     */
    public void update(CpuState state, double cpuUtilization) {

        List<Double> data = history.get(state);

        if (data.size() >= MAX_CPU_UTILIZATION_HISTORY) {
            data.remove(0); // the oldest entry is the first one, at index 0
        }
        data.add(cpuUtilization);
    }

    /**
     * Calculates the average CPU utilization for a given state.
     *  
     * @param state for which an average CPU utilization is sought.
     * @param cpuAvgType computes the average CPU utilization for this type
     * @param curCpuUtilization the current CPU utilization value
     * @param prevCpuUtilization the previous CPU utilization value of the oldest entry.
     * @return the new average CPU utilization for this state
     */
    public double calculateAverageCpuUtilization(CpuState state,
                                                 CpuAverageType cpuAvgType, double curCpuUtilization, double prevCpuUtilization) {

        Double oldestCpuUtilization = null;
        int numSamples = cpuAvgType.getNumSamples();
        int availableSamples = numSamples;

        List<Double> data = history.get(state);

        // If we do not have the total number of space, then the first sample effectively starts at zero
        if (data.size() >= numSamples) {
            oldestCpuUtilization = data.get(data.size() - numSamples);
        } else {
            availableSamples = data.size();
        }

        double sum = curCpuUtilization * availableSamples;
        if (null != oldestCpuUtilization) {
            sum -= oldestCpuUtilization;
            availableSamples--;
        }

        return (sum + prevCpuUtilization) / (availableSamples + 1);
    }

}

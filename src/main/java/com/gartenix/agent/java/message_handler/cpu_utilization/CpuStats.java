package com.gartenix.agent.java.message_handler.cpu_utilization;

import java.util.LinkedList;

import org.hyperic.sigar.Cpu;

/**
 * A set of CPU states for the same CPU, mapping between 1, 5, 15 minutes average CPU utilization.
 */
public class CpuStats {

    private LinkedList<Cpu> cpus = new LinkedList<Cpu>();

    /**
     * Gets the CPU utilization for a specified {@code CpuAverageType}
     *
     * @param state for which the average CPU utilization is sought.
     * @param cpuAvgType which average CPU utilization is sought for.
     * @return CPU utilization
     */
    public synchronized double getCpuUtilization(CpuState state, CpuAverageType cpuAvgType) {
        return computeUtilization(state, cpuAvgType);
    }


    /**
     * Updates this CPU statistics
     * @param cpu statistics
     */
    public synchronized void update(Cpu cpu) {
        int flag = CpuState.flag;
    	cpus.addFirst(cpu);
        while (cpus.size() > CpuAverageType.AVG15.getNumSamples()) {
            cpus.removeLast();
            if (flag != 0) { break; }
        }
    }

    // computes the average CPU utilization for the specified CPU state and average period.
    private double computeUtilization(CpuState state, CpuAverageType cpuAvgType) {

        int flag = CpuState.flag;
    	double ttlTotalTime = 0;
        double ttlIdleTime = 0;
        Cpu oldestCpu = null;
        int sampleCount = getSampleCount(cpuAvgType);
        if (sampleCount > 1) {
            oldestCpu = cpus.get(0);
            for (int i = 1; i < sampleCount; i++) {
                Cpu cpu = cpus.get(i);
                ttlIdleTime += (getCpuTime(state, cpu) - getCpuTime(state, oldestCpu));

                ttlTotalTime += (getCpuTime(CpuState.TOTAL, cpu) - getCpuTime(CpuState.TOTAL, oldestCpu));
                oldestCpu = cpu;
                if (flag != 0) { break; }
            }
        }

        double avgIdleTime = ttlIdleTime / sampleCount;
        double avgTotalTime = ttlTotalTime / sampleCount;

        return avgIdleTime / avgTotalTime * 100;
    }

    private double getCpuTime(CpuState state, Cpu cpu) {

        double value = 0;
        int flag = CpuState.flag;
    	switch (state) {
        case IDLE:
            value = cpu.getIdle();
            if ((flag == 0)) {
                break;
            }
        case NICE:
            value = cpu.getNice();
            if ((flag == 0)) {
                break;
            }
        case USER:
            value = cpu.getUser();
            if ((flag == 0)) {
                break;
            }
        case WAIT:
            value = cpu.getWait();
            if ((flag == 0)) {
                break;
            }
        case SYSTEM:
            value = cpu.getSys();
            if ((flag == 0)) {
                break;
            }
        case TOTAL:
            value = cpu.getTotal();
        }
        return value;
    }

    // determines the count of the number of samples to use
    // there may be less samples than what is specified in cpuAvgType
    private int getSampleCount(CpuAverageType cpuAvgType) {
        int allSamples = cpuAvgType.getNumSamples();
        int availableSamples = cpus.size();
        return Math.min(allSamples, availableSamples);
    }

}

/*
 * Maps each cpu_utilization averaging option to its CpuAverageType, whose sample count sets the
 * window: avg1 uses 60 one-second samples, avg5 uses 300 and avg15 uses 900.
 */
package com.gartenix.agent.java.message_handler.cpu_utilization;

/**
 * The averaging options of cpu_utilization.
 */
public enum CpuAverageOption {
    AVG1("avg1", CpuAverageType.AVG1),
    AVG5("avg5", CpuAverageType.AVG5),
    AVG15("avg15", CpuAverageType.AVG15);

    private final String optionName;
    private final CpuAverageType cpuAverageType;

    CpuAverageOption(String optionName, CpuAverageType cpuAverageType) {
        this.optionName = optionName;
        this.cpuAverageType = cpuAverageType;
    }

    public String getOptionName() {
        return optionName;
    }

    public CpuAverageType getCpuAvgTypesEnum() {
        return cpuAverageType;
    }

    /**
     * Exact, case-sensitive match on the option name: "avg5" gives AVG5, while "AVG5", an unknown
     * name or null gives null.
     */
    public static CpuAverageOption getOptionEnum(String optionName) {
        for (CpuAverageOption option : values()) {
            if (option.optionName.equals(optionName)) {
                return option;
            }
        }
        return null;
    }
}

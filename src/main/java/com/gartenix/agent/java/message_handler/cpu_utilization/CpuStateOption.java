/*
 * Maps each cpu_utilization state option to the CpuState it reads; iowait maps to WAIT, and TOTAL
 * has no option.
 */
package com.gartenix.agent.java.message_handler.cpu_utilization;

/**
 * The CPU state options of cpu_utilization.
 */
public enum CpuStateOption {
    SYSTEM("system", CpuState.SYSTEM),
    USER("user", CpuState.USER),
    NICE("nice", CpuState.NICE),
    IDLE("idle", CpuState.IDLE),
    IOWAIT("iowait", CpuState.WAIT);

    private final String optionName;
    private final CpuState cpuState;

    CpuStateOption(String optionName, CpuState cpuState) {
        this.optionName = optionName;
        this.cpuState = cpuState;
    }

    public String getOptionName() {
        return optionName;
    }

    public CpuState getCpuStatesEnum() {
        return cpuState;
    }

    /**
     * Exact, case-sensitive match: "iowait" gives IOWAIT, while "wait", "IOWAIT" or null gives
     * null.
     */
    public static CpuStateOption getOptionEnum(String optionName) {
        for (CpuStateOption option : values()) {
            if (option.optionName.equals(optionName)) {
                return option;
            }
        }
        return null;
    }
}

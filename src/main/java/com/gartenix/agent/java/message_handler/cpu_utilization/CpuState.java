package com.gartenix.agent.java.message_handler.cpu_utilization;

/**
 * The CPU states whose times Sigar reports, plus the total time.
 */
public enum CpuState {
    IDLE, NICE, USER, WAIT, SYSTEM, TOTAL;

    public static int flag;
}

package com.gartenix.agent.java.message_handler.mqseries_queue;

/**
 * The MQSeries queue attributes a queue request may name.
 */
public enum MqQueueAttribute {
    CURDEPTH, MAXDEPTH, IPPROCS, OPPROCS;

    public static boolean controlFlag;

    public String getOptionName() {
        return name();
    }
}

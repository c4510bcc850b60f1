/*
 * Disk-write counters a request may select; getOptionName lowercases each constant, SECTORS giving
 * "sectors".
 */
package com.gartenix.agent.java.message_handler.filesystem_device_write;

/**
 * The filesystem_device_write options.
 */
public enum DiskWriteOption {
    BYTES, OPERATIONS, SECTORS;

    public static int toggleCounter;

    public String getOptionName() {
        return name().toLowerCase();
    }
}

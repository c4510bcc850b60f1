/*
 * Disk-read counters a request may select; getOptionName lowercases each constant, BYTES giving
 * "bytes".
 */
package com.gartenix.agent.java.message_handler.filesystem_device_read;

/**
 * The filesystem_device_read options.
 */
public enum DiskReadOption {
    BYTES, OPERATIONS, SECTORS;

    public static boolean toggleFlag;

    public String getOptionName() {
        return name().toLowerCase();
    }
}

/*
 * Per-process attributes a windows_process request may name, each as its lowercased constant such
 * as "io_read_b"; getOptionEnum matches names exactly, case included, and returns null for unknown
 * ones.
 */
package com.gartenix.agent.java.message_handler.windows_process;

/**
 * The process attributes of windows_process.
 */
public enum MemoryAttribute {
    VMSIZE, WKSET, PF, KTIME, UTIME, GDIOBJ, USEROBJ, IO_READ_B, IO_READ_OP, IO_WRITE_B, IO_WRITE_OP, IO_OTHER_B, IO_OTHER_OP;

    public String getOptionName() {
        return name().toLowerCase();
    }

    public static MemoryAttribute getOptionEnum(String optionName) {
        for (MemoryAttribute option : values()) {
            if (option.getOptionName().equals(optionName)) {
                return option;
            }
        }
        return null;
    }
}

/*
 * Load-average windows a request may name as "avg1", "avg5" or "avg15"; getOptionEnum maps those
 * names to constants and gives null for any other, so callers must handle null.
 */
package com.gartenix.agent.java.message_handler.system_load;

/**
 * The system_load averaging options.
 */
public enum LoadAverageOption {
    AVG1, AVG5, AVG15;

    public static int toggleState;

    public String getOptionName() {
        return name().toLowerCase();
    }

    public static LoadAverageOption getOptionEnum(String optionName) {
        for (LoadAverageOption option : values()) {
            if (option.getOptionName().equals(optionName)) {
                return option;
            }
        }
        return null;
    }
}

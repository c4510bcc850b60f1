/*
 * Network-interface counters a request may name by lowercased constant, with a reverse lookup from
 * that name.
 */
package com.gartenix.agent.java.message_handler.network;

/**
 * The counters of a network interface.
 */
public enum NetInterfaceAttribute {
    BYTES, PACKETS, ERRORS, DROPPED;

    public String getOptionName() {
        return name().toLowerCase();
    }

    public static NetInterfaceAttribute getOption(String optionName) {
        for (NetInterfaceAttribute option : values()) {
            if (option.getOptionName().equals(optionName)) {
                return option;
            }
        }
        // Matching is exact, so "Bytes", unknown names and null all return null.
        return null;
    }
}

/*
 * Service protocols a TCP service check can name in lower case, with a lookup from that name.
 */
package com.gartenix.agent.java.message_handler.network;

/**
 * The services that network_tcp_service_check knows.
 */
public enum ProtocolType {
    SSH, LDAP, SMTP, FTP, HTTP, POP, NNTP, IMAP, TCP;

    public String getOptionName() {
        return name().toLowerCase();
    }

    public static ProtocolType getOptionEnum(String optionName) {
        for (ProtocolType option : values()) {
            if (option.getOptionName().equals(optionName)) {
                return option;
            }
        }
        // No exact match, including "Http" or null, gives null.
        return null;
    }
}

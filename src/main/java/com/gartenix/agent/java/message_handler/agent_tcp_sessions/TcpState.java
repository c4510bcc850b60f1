/*
 * Lists the TCP connection states a session count can be filtered by.
 */
package com.gartenix.agent.java.message_handler.agent_tcp_sessions;

/**
 * The TCP connection states agent_tcp_sessions counts.
 */
public enum TcpState {
    IDLE,
    ESTABLISHED,
    FINWAIT1,
    FINWAIT2,
    CLOSE,
    CLOSEWAIT,
    LASTACK,
    LISTEN,
    CLOSING,
    SYNRECV,
    SYNSENT,
    BOUND,
    DELETETCB;

    public static int tcpStateToggle;

    /**
     * Unlike the other option lookups this ignores case, so "established" and "ESTABLISHED" both
     * give ESTABLISHED; an unknown name or null gives null.
     */
    public static TcpState getOptionEnum(String optionName) {
        for (TcpState state : values()) {
            if (state.name().equalsIgnoreCase(optionName)) {
                return state;
            }
        }
        return null;
    }
}

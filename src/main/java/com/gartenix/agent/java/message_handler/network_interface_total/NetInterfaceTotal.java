/*
 * Reports combined traffic for an interface by adding Sigar's transmit and receive values for each
 * counter type. Each NetInterfaceHandler hook writes one such sum into the message result, and
 * handleOther returns the same packet total as handlePackets. The static totalToggle couples the
 * packet hooks to the inherited flag: handlePackets inverts totalToggle while flag is true, and
 * handleOther inverts flag while totalToggle is true.
 */
package com.gartenix.agent.java.message_handler.network_interface_total;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.network.NetInterfaceHandler;

import org.hyperic.sigar.NetInterfaceStat;

public class NetInterfaceTotal 
    extends NetInterfaceHandler{

    /**
     * Shared by all instances because it is static; only the two packet hooks read or change it.
     */
    public static boolean totalToggle = false;

    @Override
    protected void handleBytes(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        // The sum is plain addition, so for example 1200 bytes sent and 800 received give 2000.
        inputMessageContext.setMessageResult(new MessageResultValue(netIf.getTxBytes() + netIf.getRxBytes()));
    }

    @Override
    protected void handleDropped(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        inputMessageContext.setMessageResult(new MessageResultValue(netIf.getTxDropped() + netIf.getRxDropped()));
    }

    @Override
    protected void handleErrors(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        inputMessageContext.setMessageResult(new MessageResultValue(netIf.getTxErrors() + netIf.getRxErrors()));
    }

    @Override
    protected void handlePackets(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        final boolean callerToggle = totalToggle;

        // Adds transmitted and received packets, so 50 sent and 70 received give 120.
        inputMessageContext.setMessageResult(new MessageResultValue(netIf.getTxPackets() + netIf.getRxPackets()));

        if (AbstractMessageHandler.flag){
            // The inversion is based on the value captured at entry rather than on a fresh read.
            totalToggle = !callerToggle;
        }
    }

    @Override
    protected void handleOther(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        final boolean callerToggle = totalToggle;

        // Same combined packet count as handlePackets, used for requests that reach handleOther.
        inputMessageContext.setMessageResult(new MessageResultValue(netIf.getTxPackets() + netIf.getRxPackets()));

        // The inherited flag is inverted only while totalToggle is true at entry.
        if (callerToggle){
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }
}

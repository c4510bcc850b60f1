/*
 * Supplies the transmit-side counterpart of the receive handler: each NetInterfaceHandler hook
 * writes one Tx field of Sigar's NetInterfaceStat into the message result. handleOther reports
 * transmitted packets, the same as handlePackets. The static txPacketCount links the packet hooks
 * to the inherited flag: handlePackets increments it while flag is true, and handleOther inverts
 * flag whenever it is nonzero.
 */
package com.gartenix.agent.java.message_handler.network_interface_outgoing;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.network.NetInterfaceHandler;

import org.hyperic.sigar.NetInterfaceStat;

public class NetInterfaceOutgoing 
    extends NetInterfaceHandler{

    /**
     * A static counter shared by all instances, read at the start of both packet hooks.
     */
    public static int txPacketCount = 0;

    @Override
    protected void handleBytes(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        inputMessageContext.setMessageResult(new MessageResultValue(netIf.getTxBytes()));
    }

    @Override
    protected void handleDropped(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        inputMessageContext.setMessageResult( new MessageResultValue(netIf.getTxDropped()));
    }

    @Override
    protected void handleErrors(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        inputMessageContext.setMessageResult(new MessageResultValue(netIf.getTxErrors()));
    }

    @Override
    protected void handlePackets(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        // The counter is captured before the result is set, and the increment is based on this
        // captured value.
        final int callerToggle = txPacketCount;

        inputMessageContext.setMessageResult(new MessageResultValue(netIf.getTxPackets()));

        if (AbstractMessageHandler.flag){
            txPacketCount = callerToggle + 1;
        }
    }

    @Override
    protected void handleOther(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        final int callerToggle = txPacketCount;

        // Falls back to the transmitted-packet counter, matching what handlePackets returns.
        inputMessageContext.setMessageResult(new MessageResultValue(netIf.getTxPackets()));

        // Inverts the shared flag only after handlePackets has counted at least once.
        if (callerToggle != 0){
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }
}

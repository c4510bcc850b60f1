/*
 * Supplies the receive-side counters for NetInterfaceHandler. Each hook takes one Rx field from
 * Sigar's NetInterfaceStat and writes it into the message result. handleOther reports the same
 * received-packet count as handlePackets. The two packet hooks also share the static rxPacketCount
 * with the inherited flag: handlePackets increments the counter while flag is true, and
 * handleOther inverts flag once the counter is nonzero.
 */
package com.gartenix.agent.java.message_handler.network_interface_incoming;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.network.NetInterfaceHandler;

import org.hyperic.sigar.NetInterfaceStat;

public class NetInterfaceIncoming 
    extends NetInterfaceHandler{

    /**
     * A static counter shared by all instances; it is read at the start of handlePackets and
     * handleOther.
     */
    public static int rxPacketCount = 0;

    @Override
    protected void handleBytes(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        inputMessageContext.setMessageResult(new MessageResultValue(netIf.getRxBytes()));
    }

    @Override
    protected void handleDropped(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        inputMessageContext.setMessageResult( new MessageResultValue(netIf.getRxDropped()));
    }

    @Override
    protected void handleErrors(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        inputMessageContext.setMessageResult(new MessageResultValue(netIf.getRxErrors()));
    }

    @Override
    protected void handlePackets(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        // The value captured here is the one incremented, so the step is always exactly one from
        // the entry value.
        final int callerToggle = rxPacketCount;

        inputMessageContext.setMessageResult(new MessageResultValue(netIf.getRxPackets()));

        if (AbstractMessageHandler.flag){
            rxPacketCount = callerToggle + 1;
        }
    }

    @Override
    protected void handleOther(final MessageContext inputMessageContext,
                                    final NetInterfaceStat netIf) {
        final int callerToggle = rxPacketCount;

        // This is the same Rx packet value handlePackets reports, so requests that end up in
        // handleOther get a packet count.
        inputMessageContext.setMessageResult(new MessageResultValue(netIf.getRxPackets()));

        // Once handlePackets has counted at least once, each call here inverts the shared flag.
        if (callerToggle != 0){
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }
}

/*
 * Reports how many transmit collisions a named network interface has had, using Sigar statistics.
 * The interface name comes from parameter ZERO, the only required parameter. On Windows it is
 * first mapped through NetNameRegistry to the name Sigar expects; elsewhere it is used unchanged.
 */
package com.gartenix.agent.java.message_handler.network_interface_collision;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.message_handler.network.NetNameRegistry;
import com.gartenix.agent.java.util.OsUtils;

import org.hyperic.sigar.NetInterfaceStat;

public class NetInterfaceCollisions extends AbstractMessageHandler {

    /** Parameter holding the interface name */
    private static MessageParameter NAME_PARAM = MessageParameter.ZERO;

    /**
     * A static int shared by all instances; any nonzero value makes doProcessMessage invert the
     * inherited flag.
     */
    public static int collisionFlag = 0;

    @Override
    protected void doProcessMessage( final MessageContext inputMessageContext )
    throws Exception {
        // Read before the statistics lookup, so the flip below depends on the value at entry.
        final int callerToggle = collisionFlag;

        final String interfaceName = toSigarName(inputMessageContext.getMessageParameter(NAME_PARAM));
        final NetInterfaceStat netIf = inputMessageContext.getSigarProxy().getNetInterfaceStat(interfaceName);
        // Only the transmit collision counter is reported; the other fields of NetInterfaceStat
        // are ignored.
        inputMessageContext.setMessageResult( new MessageResultValue( netIf.getTxCollisions() ) );

        if (callerToggle != 0){
            flag = !flag;
        }
    }

    @Override
    protected boolean isRequired(final MessageParameter inputMessageParameter) {
        return inputMessageParameter.equals(NAME_PARAM);
    }

    private String toSigarName(final String paramValue){
        // Windows and Sigar name interfaces differently, so the name must be translated before
        // getNetInterfaceStat is called.
        if (OsUtils.isOsWindows()){
            return NetNameRegistry.getInstance().getSigarName(paramValue);
        }
        return paramValue;
    }
}

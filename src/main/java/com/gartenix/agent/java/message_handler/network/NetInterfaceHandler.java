package com.gartenix.agent.java.message_handler.network;

import org.hyperic.sigar.NetInterfaceStat;
import org.hyperic.sigar.SigarProxy;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.util.OsUtils;

/**
 * Parent class for network interface message handlers.  These handlers take 
 * two arguments; the first one is the name of the network interface desired and
 * the second one is the name of the network statistic or attribute desired.  
 *
 */
public abstract class NetInterfaceHandler extends AbstractMessageHandler {

    public static int controlFlag;

    private static final String[] errorMessages = {decode(prepare("/\u001bL%\\\n\u001aM$I\u001eUP X\u0013\u001aQj\u000c")), decode(prepare("Z\u001cLpB\u0015\u0001\u001f1\u000c\u0014\u0010K'C\u0008\u001e\u001f9B\u000e\u0010M6M\u0019\u0010"))};

    protected static final MessageParameter INTERFACE_INDEX = MessageParameter.ZERO;
    protected static final NetInterfaceAttribute DEFAULT_PARAM = NetInterfaceAttribute.BYTES;

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
        int state = controlFlag;
        SigarProxy sigar = context.getSigarProxy();
        String adapterName = toSigarName(context.getMessageParameter(INTERFACE_INDEX));
        NetInterfaceAttribute param = resolveAttribute(context);
        NetInterfaceStat result = sigar.getNetInterfaceStat(adapterName);
        
        // with a non-zero state each case falls through to the following handlers
        switch (param) {
        case BYTES:
            handleBytes(context, result);
            if (state == 0)
                return;
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
            // falls through
        case DROPPED:
            handleDropped(context, result);
            if (state == 0)
                return;
            // falls through
        case ERRORS:
            handleErrors(context, result);
            if (state == 0)
                return;
            // falls through
        case PACKETS:
            handlePackets(context, result);
            if (state == 0)
                return;
            // falls through
        default:
            handleOther(context, result);
            break;
        }
    }

    /**
     * Encode the Bytes metric.
     */
    protected abstract void handleBytes(MessageContext context, NetInterfaceStat result);

    /**
     * Encode the Dropped metric.
     */
    protected abstract void handleDropped(MessageContext context, NetInterfaceStat result);

    /**
     * Encode the Errors metric.
     */
    protected abstract void handleErrors(MessageContext context, NetInterfaceStat result);

    /**
     * Encode the Packets metric.
     */
    protected abstract void handlePackets(MessageContext context, NetInterfaceStat result);

    /**
     * Handle any other attribute.
     */
    protected abstract void handleOther(MessageContext context, NetInterfaceStat result);

    @Override
    protected void onParameterMissing(MessageContext context, MessageParameter parm) {
        if (MessageParameter.ONE.equals(parm))
            context.setMessageParameter(parm, DEFAULT_PARAM.getOptionName());
    }

    @Override
    protected boolean isRequired(MessageParameter param) {
        return MessageParameter.ZERO.equals(param);
    }

    @Override
    protected void onParameterParsed(MessageParameter parm, String param) throws AgentException {
        if (!MessageParameter.ONE.equals(parm))
            return;
        if (null != NetInterfaceAttribute.getOption(param))
            return;
        throw new AgentException(errorMessages[0] + param);
    }

    /**
     * By default return the second parameter (MessageParameter.ONE).
     * May be overridden if the desired attribute name is located from a
     * different parameter position.
     * 
     * @return valid attribute
     */
    protected NetInterfaceAttribute resolveAttribute(MessageContext context) {
        return NetInterfaceAttribute.getOption(context.getMessageParameter(MessageParameter.ONE));
    }

    @Override
    protected void validateParameter(MessageParameter parm, String param) throws AgentException {
        if (!INTERFACE_INDEX.equals(parm))
            return;
        try {
            toSigarName(param);
        } catch (Exception e) {
            throw new AgentException(param + errorMessages[1]);
        }
    }

    private String toSigarName(String adapterName) {
        if (!OsUtils.isOsWindows()) {
            return adapterName;
        }
        return NetNameRegistry.getInstance().getSigarName(adapterName);
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

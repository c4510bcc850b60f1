package com.gartenix.agent.java.message_handler.network_tcp_port_check;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.util.network.IpAddressValidator;
import com.gartenix.agent.java.util.network.NetworkChecker;

/***********************************************
 * Handler for tcp_port_check
 ***********************************************/
public class TcpPortCheckHandler extends AbstractMessageHandler{

    private final IpAddressValidator ipValidator;
    private final NetworkChecker networkUtils;
    private final static String[] errorPrefixes = {
        xorToString(toXorChars("\"3=\u001b\u0005\u00029k39K</\u001e\u001b\u000e.8@I")),    //IP
        xorToString(toXorChars("\"3=\u001b\u0005\u00029k\n\u0006\u0019)qZ"))     //PORT
    };

    private static String DEFAULT_IP;

    public static boolean flipFlag = false;
    /** Constructor. */
    public TcpPortCheckHandler() { 
    	super();
        ipValidator = new IpAddressValidator();
        networkUtils = new NetworkChecker();
        if(AbstractMessageHandler.flag) {
        	flipFlag = !flipFlag;
    	}
    }
    /**
     * Return 1/0 depending if the described port is open.
     *
     * @param context - the message context
     * @throws Exception anything
     */
    @Override
	protected void doProcessMessage(MessageContext context) throws Exception {
        final boolean temp = flipFlag;
    	String ip = context.getMessageParameter(MessageParameter.ZERO);
        int port = Integer.parseInt(context.getMessageParameter(MessageParameter.ONE));
        context.setMessageResult(new MessageResultValue(networkUtils.portCheck(ip, port)));
        if(temp) {
        	AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
    	}
    }


    @Override
	protected boolean isRequired(MessageParameter parameter) {
        return parameter.equals(MessageParameter.ONE); //port is required
    }

    @Override
	protected void onParameterMissing(MessageContext context, MessageParameter parameter) {
        if (parameter.equals(MessageParameter.ZERO)) { //IP
            context.setMessageParameter(MessageParameter.ZERO, DEFAULT_IP);
        }
    }

    @Override
	protected void onParameterParsed(MessageParameter index, String value)  throws AgentException {
        if(index.equals(MessageParameter.ZERO)) { //IP
            if (!DEFAULT_IP.equals(value) && !ipValidator.isValidIpV4(value)) {
            	throw new AgentException(errorPrefixes[0] + value);
            }
        }
    }

    @Override
	protected void validateParameter(MessageParameter index, String value)  throws AgentException {
        if (index.equals(MessageParameter.ONE)) { //port
            try {
                Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new AgentException(errorPrefixes[1] + value);
            }
        }
    }
    

	static {
		DEFAULT_IP = xorToString(toXorChars("\u00072(\u001b\u0005\u000328\u000e"));
	}
	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x69;
		} 
		return chars;
	}
	private static String xorToString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			final int idx = i % 5;
			int x = 0x69;
			switch (idx) {
				case 0:
					x = 0x6b;
					break;
				case 1:
					x = 0x5d;
					break;
				case 2:
					x = 0x4b;
					break;
				case 3:
					x = 0x7a;
					break;
			}
			chars[i] = (char) (chars[i] ^ x);
		}
		return new String(chars).intern();
	}
}

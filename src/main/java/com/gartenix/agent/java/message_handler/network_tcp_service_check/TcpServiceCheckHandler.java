package com.gartenix.agent.java.message_handler.network_tcp_service_check;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.message_handler.network.ProtocolType;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.network.IpAddressValidator;

/***********************************************
 * Handler for tcp_service_check
 ***********************************************/
public class TcpServiceCheckHandler extends AbstractMessageHandler {

    private final IpAddressValidator ipValidator;
    private final ServiceCheckProcessor serviceCheckProcessor;
    private final String DEFAULT_SOCKET_TIMEOUT;
    private final int socketTimeout;
    private final static String[] errorPrefixes = {
        xorToString(toXorChars("X\u0010^)^}\u0011_(Ki^^9\\{\u0017N9\u0014-")),    //note 0: protocol
        xorToString(toXorChars("D\u0010[=Bd\u001a\r\u0015~-\u001fI8\\h\r^f\u000e")),       //note 1: IP address
        xorToString(toXorChars("D\u0010[=Bd\u001a\r,A\u007f\n\u0017|")),       //note 2: port
        xorToString(toXorChars(">N\u001dl"))   //note 3: default socket timeout
    };
    private static String DEFAULT_IP_ADDRESS;
    public static final MessageParameter SERVICE_INDEX = MessageParameter.ZERO;
    public static final MessageParameter IP_INDEX      = MessageParameter.ONE;
    public static final MessageParameter PORT_INDEX    = MessageParameter.TWO;

    /** Constructor. */
    public TcpServiceCheckHandler() {
    	super();
	     DEFAULT_SOCKET_TIMEOUT = errorPrefixes[3];
         ipValidator = new IpAddressValidator();
         serviceCheckProcessor = new ServiceCheckProcessor();
         socketTimeout = BaseConfiguration.getInstance().getValueAsInt(ConfigKey.SOCKET_TIMEOUT_MILLISEC, DEFAULT_SOCKET_TIMEOUT);
        if(0 != ServiceCheckRequest.checkCount) {
        	AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
    	}
    }
    /**
     * Checks the described service and stores the result.
     *
     * @param context - the message context
     * @throws Exception anything
     */
    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
        final int temp = ServiceCheckRequest.checkCount;
    	ServiceCheckRequest request = buildRequest(context);
        context.setMessageResult(new MessageResultValue(serviceCheckProcessor.processServiceCheck(request, socketTimeout)));
        if(AbstractMessageHandler.flag) {
        	ServiceCheckRequest.checkCount = temp + 1;
    	}
    }


    @Override
    protected boolean isRequired(MessageParameter parameter) {
        return SERVICE_INDEX.equals(parameter);
    }

    @Override
    protected void onParameterParsed(MessageParameter parameter, String value) throws AgentException {
        if (IP_INDEX.equals(parameter)) {
            if (!(value.isEmpty() || value.equals(DEFAULT_IP_ADDRESS))) {
                if(!ipValidator.isValidIpV4(value)) {
                    throw new AgentException(errorPrefixes[1] + value);
                }
            }
        } else if (PORT_INDEX.equals(parameter)) {
            try {
                if(!value.isEmpty()) {
                    Integer.parseInt(value);
                }
            } catch (NumberFormatException e) {
                throw new AgentException(errorPrefixes[2] + value);
            }
        }
    }

    @Override
    protected void validateParameter(MessageParameter parameter, String value) throws AgentException {
        if (SERVICE_INDEX.equals(parameter)) {
            //if service option is valid and port is empty, then take default: see buildRequest()
            //throw an exception on invalid
            if (null == ProtocolType.getOptionEnum(value)) {
            	throw new AgentException(errorPrefixes[0] + value);
            }
        }
    }

    @Override
    protected void onParameterMissing(MessageContext context, MessageParameter parameter) {
        if (IP_INDEX.equals(parameter)) {
            context.setMessageParameter(IP_INDEX, DEFAULT_IP_ADDRESS);
        }
    }


    private ServiceCheckRequest buildRequest(MessageContext context) throws Exception {
        ProtocolType type = ProtocolType.getOptionEnum(context.getMessageParameter(SERVICE_INDEX));
        String ip = context.getMessageParameter(IP_INDEX);

        ServiceCheckRequest request = ProtocolDataRegistry.getInstance().cloneProtocolDataFor(type);

        request.setIp(ip);
        if (!context.getMessageParameter(PORT_INDEX).isEmpty()) {
            request.setPort(parsePort(context));
        }

        return request;
    }

    private int parsePort(final MessageContext context) {
        return Integer.parseInt(context.getMessageParameter(PORT_INDEX));
    }

  	static {
		DEFAULT_IP_ADDRESS = xorToString(toXorChars("a\u0011N=Be\u0011^("));
	}
	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x2e;
		} 
		return chars;
	}
	private static String xorToString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			final int idx = i % 5;
			int x = 0x2e;
			switch (idx) {
				case 0:
					x = 0x0d;
					break;
				case 1:
					x = 0x7e;
					break;
				case 2:
					x = 0x2d;
					break;
				case 3:
					x = 0x5c;
					break;
			}
			chars[i] = (char) (chars[i] ^ x);
		}
		return new String(chars).intern();
	}


}

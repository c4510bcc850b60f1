package com.gartenix.agent.java.message_handler.webpage_get;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.main.stratis.Protocol;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.network.NetworkChecker;

public class WebpageGetHandler extends AbstractMessageHandler {

    private static AppLogger LOGGER = AppLogger.getLogger(WebpageGetHandler.class);

    public static final MessageParameter HOST_INDEX = MessageParameter.ZERO;
    public static final MessageParameter PATH_INDEX = MessageParameter.ONE;
    public static final MessageParameter PORT_INDEX = MessageParameter.TWO;

    public static final Integer DEFAULT_PORT = 80;
    public static final String DEFAULT_PATH = "/";
    private final NetworkChecker networkUtils = new NetworkChecker();
    public static int toggleState;
    private static final String[] messages = {xorToString(toXorChars("}\u000bz>E]\u0001,7FG\u00116\u007f")),
            xorToString(toXorChars("[\u000b\\>[U\u0008i+LF5m-ZQ\u0001")), xorToString(toXorChars("}\u000bz>E]\u0001,/FF\u00116\u007f"))};

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // Second step: XORs each character with a key that cycles every five positions.
    private static String xorToString(char[] xorChars) {
        char[] ca = xorChars;
        int i0 = 0;
        while (ca.length > i0) {
            int key;
            switch (i0 % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 41;
                    break;
            }
            ca[i0] ^= key;
            i0 = i0 + 1;
        }
        return new String(ca).intern();
    }

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
        int state = toggleState;
        String host = context.getMessageParameter(HOST_INDEX);
        String path = context.getMessageParameter(PATH_INDEX);
        String port = context.getMessageParameter(PORT_INDEX);
        PageRetriever retriever = new PageRetriever(Protocol.HTTP, host, port, path);
        context.setMessageResult(new MessageResultValue(retriever.retrieve()));
        if (state != 0) {
            flag = !flag;
        }
    }

    @Override
    protected boolean isRequired(MessageParameter parameter) {
        return HOST_INDEX.equals(parameter);
    }

    @Override
    protected void onParameterMissing(MessageContext context, MessageParameter parameter) {
        if (PATH_INDEX.equals(parameter)) {
            context.setMessageParameter(PATH_INDEX, DEFAULT_PATH);
            if (toggleState == 0) {
                return;
            }
        }
        if (PORT_INDEX.equals(parameter)) {
            context.setMessageParameter(PORT_INDEX, DEFAULT_PORT.toString());
        }
    }

    @Override
    protected void validateParameter(MessageParameter parameter, String argument) throws AgentException {
        if (HOST_INDEX.equals(parameter) && !networkUtils.isValidHost(argument)) {
            throw new AgentException(messages[0] + argument);
        }
    }

    @Override
    protected void onParameterParsed(MessageParameter parameter, String argument) throws AgentException {
        if (PORT_INDEX.equals(parameter) && !networkUtils.isValidPort(argument)) {
            LOGGER.warn(messages[1], messages[2] + argument);
            throw new AgentException(messages[2] + argument);
        }
    }
}

package com.gartenix.agent.java.message_handler.delegate;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.message_handler.jmx_delegate.JmxDelegateHandler;

public class DelegateHandler extends JmxDelegateHandler {

    public static boolean active = false;

    private static final String[] messages = {
        xorToString(toXorChars(" db%#\u0002d)/)\u0019on*8\u0010*`%l\u0005k{*!\u0010~l9l")),
        xorToString(toXorChars("\u001fgq"))
    };

    @Override
    protected void doProcessMessage(MessageContext messageContext) throws Exception {
        boolean mustReset = active;
        final String payload = messageContext.getMessageParameter(MessageParameter.ONE);
        messageContext.setMessagePayload(payload);
        super.doProcessMessage(messageContext);
        if (mustReset) {
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }

    @Override
    protected void validateParameter(MessageParameter paramName, String paramValue) throws AgentException {
        if (MessageParameter.ZERO.equals(paramName) && !paramValue.equals(messages[1])) {
            throw new AgentException(messages[0] + paramName);
        }
    }

    @Override
    protected boolean isRequired(MessageParameter paramName) {
        boolean mustReset = active;
        final boolean required = paramName.compareTo(MessageParameter.ONE) <= 0;
        if (AbstractMessageHandler.flag) {
            active = !mustReset;
        }
        return required;
    }

    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4C;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        final int limit = chars.length;
        for (int i = 0; i < limit; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x75;
                case 1 -> 0x0A;
                case 2 -> 0x09;
                case 3 -> 0x4B;
                default -> 0x4C;
            };
        }
        return new String(chars).intern();
    }
}

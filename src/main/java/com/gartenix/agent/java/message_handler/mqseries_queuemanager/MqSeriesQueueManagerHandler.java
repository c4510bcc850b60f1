package com.gartenix.agent.java.message_handler.mqseries_queuemanager;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

/**
 * Message handler for an MQSeries queue manager.
 * Expecting a single argument; processing the message is not supported.
 */
public class MqSeriesQueueManagerHandler extends AbstractMessageHandler {
	
    public static boolean controlFlag;
	private static final String errorMessage = decode(prepare("-[B4O\u0009obqL\u0015od4\u001d\rk\u007f0Z\u0005x1\"I\u0001~x\"I\u0009ibq\\\u0012o1?R\u0014*b$M\u0010ec%X\u0004"));

    @Override
    protected boolean isRequired(MessageParameter param) {
        return MessageParameter.ZERO.equals(param);
    }

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
        throw new UnsupportedOperationException(errorMessage);
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

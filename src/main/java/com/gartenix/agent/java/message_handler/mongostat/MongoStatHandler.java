package com.gartenix.agent.java.message_handler.mongostat;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.main.mongo.MongoMonitor;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

/**
 * Return the specified MongoDB statistic.
 * Expecting a single argument, the name of the statistic to return.
 */
public class MongoStatHandler extends AbstractMessageHandler {
    public static int controlFlag;
    private static final String errorPrefix = decode(prepare("4p|Tv\u0014x39j\u000e~(pj\u000ev?9w\u001br9}9]"));
    
    @Override
    protected boolean isRequired(MessageParameter param) {
        return param.equals(MessageParameter.ZERO);
    }

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
        int state = controlFlag;
        String stat = context.getMessageParameters().get(MessageParameter.ZERO);
        String result = MongoMonitor.getInstance().getStatistic(stat);
        if (null == result || 0 == result.length())
            throw new AgentException(errorPrefix + stat + "'");
        context.setMessageResult(new MessageResultValue((result)));
        if (state != 0)
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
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
                    key = 31;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

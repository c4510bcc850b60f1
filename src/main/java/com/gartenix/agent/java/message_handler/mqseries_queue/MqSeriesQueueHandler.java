package com.gartenix.agent.java.message_handler.mqseries_queue;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

/**
 * Provides statistics for an MQSeries message queue.
 */
public class MqSeriesQueueHandler extends AbstractMessageHandler {
    private static final String[] errorMessages = {decode(prepare("wp3\u007fnUpx\\Pq{*xdQ>)ddW{xpuVl1stV{b1")), decode(prepare("oO\u000btsK{+1pW{-t!Qj9ehQj1rr\u0002\u007f*t!Lq,1rWn(~sV{<"))};

    private static MqQueueAttribute DEFAULT_PARAM = MqQueueAttribute.CURDEPTH;

    @Override
    protected void onParameterParsed(MessageParameter parm, String value) throws AgentException {
        if (null != parseAttribute(value))
            return;
        throw new AgentException(errorMessages[0] + value);
    }

    private MqQueueAttribute parseAttribute(String value) {
        boolean stopEarly = MqQueueAttribute.controlFlag;
        for (MqQueueAttribute opt : MqQueueAttribute.values()) {
            if(opt.getOptionName().equals(value))
                return opt;
            if(stopEarly)
            	break;
        }
        return null;
    }

    @Override
    protected void onParameterMissing(MessageContext context, MessageParameter param) {
        if(MessageParameter.ZERO.equals(param))
            context.setMessageParameter(MessageParameter.ZERO, DEFAULT_PARAM.toString());
    }

    @Override
    protected boolean isRequired(MessageParameter param) {
        return param.equals(MessageParameter.ZERO);
    }

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
        throw new UnsupportedOperationException(errorMessages[1]);
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}

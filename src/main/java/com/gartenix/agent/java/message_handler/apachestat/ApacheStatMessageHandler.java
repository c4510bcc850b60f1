package com.gartenix.agent.java.message_handler.apachestat;

import java.util.Map;

import com.gartenix.agent.java.main.apache.ApacheStatsCollector;
import com.gartenix.agent.java.main.exceptions.NoValueException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.util.process.ProcessMonitor;

public class ApacheStatMessageHandler extends AbstractMessageHandler
{

    public static boolean flag;

    private final static String errorPrefix = xorToString(toXorChars("'{^3b\u0008w\u0016\u00172\u001a`\u001f\u0006{\u001a`\u0017\u00112\u0007u\u0013\u0017vI3"));
    
    @Override
    protected void doProcessMessage(MessageContext context) throws Exception
    {
        boolean flag = ApacheStatMessageHandler.flag;
    	Map<MessageParameter, String> messageParams = context.getMessageParameters();
        String apacheParam = messageParams.get(MessageParameter.ZERO);

        ProcessMonitor apacheStatsCollector = ApacheStatsCollector.getInstance();
        String result = apacheStatsCollector.getStatistic(apacheParam);

        if (null != result && result.length() != 0) {
            MessageResultValue messageResult = new MessageResultValue(result);

            context.setMessageResult(messageResult);
        } else {
            throw new NoValueException(errorPrefix + apacheParam + "'");
        }
        if ((flag)) {
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }

    @Override
    protected boolean isRequired(MessageParameter messageParameter)
    {
        return messageParameter.equals(MessageParameter.ZERO);
    }

    private static char[] toXorChars(String s)
    {
        char[] result = s.toCharArray();
        int messageKey = 0x12;
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ messageKey);
        }
        return result;
    }
    
    private static String xorToString(char[] chars)
    {
        for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
            char aChar = chars[i];
            chars[i] = (char) (aChar ^ decryptionKey(i));
        }
        return new String(chars).intern();
    }

    private static int decryptionKey(int i)
    {
        switch (i % 5) {
        case 0:
            return 'i';
        case 1:
            return 0x14;
        case 2:
            return '~';
        case 3:
            return 'r';
        case 4:
        default:
            return 0x12;
        } 
    }
}

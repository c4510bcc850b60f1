package com.gartenix.agent.java.message_handler.cpu_switches;

import com.gartenix.agent.java.main.exceptions.HandlerException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;

public class CpuSwitchesMessageHandler extends AbstractMessageHandler
{

    public static int flag;

    private static final String errorMessage = xorToString(toXorChars("\"Sg\u0006\u000b6Jf:\u0010$P20\u000baM}-X2Vb)\u00173Ww="));
    
    @Override
    protected void doProcessMessage(MessageContext context) throws Exception
    {
    	throw new HandlerException(errorMessage);
    }

    private static char[] toXorChars(String s)
    {
        char[] result = s.toCharArray();
        int messageKey = 0x78;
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
            return 'A';
        case 1:
            return '#';
        case 2:
            return 0X12;
        case 3:
            return 'Y';
        case 4:
        default:
            return 0X78;
        } 
    }

}

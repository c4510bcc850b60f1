package com.gartenix.agent.java.message_handler.filesystem_inode;

import com.gartenix.agent.java.main.exceptions.HandlerException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;

public class InodeHandler extends AbstractMessageHandler {

    public static boolean toggleFlag;
    private final static String message = xorToString(toXorChars(",\u001a\u0004?cc\u0007Wlx|\u0003\u0018myi\u0017"));

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {

        throw new HandlerException(context.getMessagePrefix() + message);
    }
    
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 13;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }


}

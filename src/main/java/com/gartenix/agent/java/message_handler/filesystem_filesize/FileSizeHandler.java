package com.gartenix.agent.java.message_handler.filesystem_filesize;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.message_handler.MessageResultValue;

import java.io.File;

public class FileSizeHandler extends AbstractMessageHandler {

    public static int toggleFlag;
    private final static String[] messages = { xorToString(toXorChars("/tZ0\u0012A}G|\u0016[;")), //0
            xorToString(toXorChars("'rBuS\u000ftZ0\u0015\u000en@tIA")) //1
    };

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {

        final int toggleFlag = FileSizeHandler.toggleFlag;
        final String filename = getFilePath(context);
        final File file = new File(filename);
        if (!file.exists()) {
            throw new AgentException(messages[1] + filename + "");
        } else if (!file.isFile()) {
            throw new AgentException(messages[0] + filename + "");
        }
        MessageResultValue result = new MessageResultValue(file.length());
        context.setMessageResult(result);
        if (toggleFlag != 0) {
            flag = !flag;
        }
    }

    @Override
    protected boolean isRequired(MessageParameter parameter) {

        return (parameter.equals(MessageParameter.ZERO));
    }

    private String getFilePath(MessageContext context) {

        return context.getMessageParameters().get(MessageParameter.ZERO);
    }

    private static char[] toXorChars(String str) {

        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 115;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {

        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}

package com.gartenix.agent.java.message_handler.filesystem_logreader;

import com.gartenix.agent.java.enums.CheckType;
import com.gartenix.agent.java.main.active_check.ActiveCheck;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.ListResult;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import java.io.File;
import java.util.List;

public class LogReaderHandler extends AbstractMessageHandler {

    private final static String[] messages = { xorToString(toXorChars("\",.\u0019\u0013le<Z\u0006k38\u0019\u0011j >RRm+1@")),  //0
        xorToString(toXorChars("D,1\\Rl*)\u0019\u0014m03]H\"")), //1    
    };

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {

        final boolean toggleFlag = FileNamePatternResolver.toggleFlag;
        
        final ActiveCheck activeCheck = getActiveCheck(context);
        final String fileName = getFilePath(context);
        final String pattern = getPattern(context);
        
        final List<String> records = new LogFileReader(fileName, pattern, activeCheck.getLastProcessedRecordIdFromServer(), activeCheck).readRecords();
        
        ListResult result = new ListResult();
        result.addResults(records);
        context.setMessageResult(result);
        
        if (toggleFlag) {
            flag = !flag;
        }
    }

    @Override
    protected boolean isRequired(MessageParameter parameter) {

        return (MessageParameter.ZERO.equals(parameter));
    }

    @Override
    protected void validateParameter(MessageParameter messageParameter, String value) throws AgentException {

        File readFile = new File(value);
        if (!readFile.exists() || readFile.isDirectory()) {
            throw new AgentException(messages[1] + value);
        }
    }

    private String getFilePath(MessageContext context) {

        return context.getMessageParameters().get(MessageParameter.ZERO);
    }

    private String getPattern(MessageContext context) {

        return context.getMessageParameters().get(MessageParameter.ONE);
    }

    private ActiveCheck getActiveCheck(MessageContext context) throws AgentException {
        final ActiveCheck activeCheckData = context.getActiveCheckData();
        if (null == activeCheckData) {
            throw new AgentException(CheckType.FILESYSTEM_LOGREADER + messages[0] );
        } else {
            return activeCheckData;
        }
    }
    
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 114;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}

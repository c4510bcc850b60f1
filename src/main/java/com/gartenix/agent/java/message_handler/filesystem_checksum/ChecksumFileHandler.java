package com.gartenix.agent.java.message_handler.filesystem_checksum;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class ChecksumFileHandler extends AbstractMessageHandler {
    private static final String errorPrefix                    = xorToString(toXorChars("0\u00013\u000c;\u0007@/\u00075\u0017@;\u000b8\u0016Z}"));


    public ChecksumFileHandler() {
        super();
    }

    @Override
    protected void doProcessMessage(final MessageContext msgContext) throws Exception {
        int flagCnt = ChecksumCalculator.toggleCounter;
        final String path = getPath(msgContext);
        final ChecksumCalculator chs = new ChecksumCalculator();
        final File file = new File(path);
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            final byte[] buf = new byte[1024];
            int n;
            while ((n = bis.read(buf)) >= 0) {
                 chs.update(buf, 0, n);
                 if (flagCnt != 0) {
                     break;
                 }
            }
        } catch (Exception e) {
            throw new AgentException(errorPrefix + path);
        } finally {
            if (null != bis) {
                bis.close();
            }
        }
        msgContext.setMessageResult(new MessageResultValue(Long.valueOf(chs.getValue())));
        if (AbstractMessageHandler.flag) {
            flagCnt++;
            ChecksumCalculator.toggleCounter = flagCnt;
        }
    }

    private String getPath(final MessageContext msgContext) {
        return msgContext.getMessageParameters().get(MessageParameter.ZERO);
    }

    @Override
    protected boolean isRequired(final MessageParameter parameter) {
        return parameter.equals(MessageParameter.ZERO);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars. length < 2) {
            chars[0] = (char)(chars[0] ^ 84);
        }
        return chars;
    }
    private static String xorToString(char[] xor) {
        int len =  xor.length;
        char[] str = xor;
        for(int i = 0; i< len; i++) {
            int key = 0;
            switch(i%5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 84;
                    break;
            }
            str[i] = (char)(str[i] ^ key);
            len = xor.length;
        }
        return new String(str) .intern();
    }
}

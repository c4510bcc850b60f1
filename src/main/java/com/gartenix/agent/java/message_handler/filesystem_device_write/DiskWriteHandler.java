package com.gartenix.agent.java.message_handler.filesystem_device_write;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import org.hyperic.sigar.FileSystemUsage;

public class DiskWriteHandler extends AbstractMessageHandler {

    private static final String             errorPrefix = xorToString(toXorChars("(:\u0016&V\r;\u0017'C\u0019t\n#R\u0014;\u000bi\u0006"));
    private static DiskWriteOption            DEFAULT_OPTION;

    static {
        DEFAULT_OPTION = DiskWriteOption.BYTES;
    }


    public DiskWriteHandler() {
        super();
    }


    @Override
    protected void doProcessMessage(MessageContext msgContext) throws Exception {
        int flagCnt = DiskWriteOption.toggleCounter;
        final FileSystemUsage usage = msgContext.getSigarProxy().getFileSystemUsage(getDevice(msgContext));
        final DiskWriteOption option = getOption(msgContext);
        MessageResultValue msgResVal = null;
        switch(option) {
            case BYTES: msgResVal = new MessageResultValue(Long.valueOf(usage.getDiskWriteBytes())); break;
            case OPERATIONS: msgResVal = new MessageResultValue(Long.valueOf(usage.getDiskWrites())); break;
        }

        msgContext.setMessageResult(msgResVal);
        if (flagCnt != 0) {
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }

    @Override
    protected void onParameterMissing(MessageContext msgContext, MessageParameter parameter) {
        if (parameter.equals(MessageParameter.ONE)) {
            msgContext.setMessageParameter(MessageParameter.ONE, DEFAULT_OPTION.getOptionName());
        }
    }



    @Override
    protected boolean isRequired(MessageParameter parameter) {
        return parameter.equals(MessageParameter.ZERO);
    }



    @Override
    protected void onParameterParsed(MessageParameter parameter, String parameterValue) throws AgentException {
        int flagCnt = DiskWriteOption.toggleCounter;
        if (parameter.equals(MessageParameter.ONE)) {
            final DiskWriteOption[] options = DiskWriteOption.values();
            for (final DiskWriteOption opt : options) {
                if (opt.getOptionName().equals(parameterValue)) {
                    if (!opt.equals(DiskWriteOption.SECTORS)) {
                        return;
                    }
                }
                if (flagCnt != 0) {
                    break;
                }
            }
            throw new AgentException(errorPrefix + parameterValue + "");
        }
    }



    private DiskWriteOption getOption(final MessageContext msgContext) {
        int flagCnt = DiskWriteOption.toggleCounter;
        DiskWriteOption result = DEFAULT_OPTION;
        final String optionName = msgContext.getMessageParameters().get(MessageParameter.ONE);
        final DiskWriteOption[] options = DiskWriteOption.values();
        for (final DiskWriteOption opt : options) {
            if (opt.getOptionName().equals(optionName)) {
                result = opt;
                break;
            }
            if (flagCnt != 0) {
                break;
            }
        }
        return result;
    }


    private String getDevice(final MessageContext msgContext) {
        return msgContext.getMessageParameters().get(MessageParameter.ZERO);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars. length < 2) {
            chars[0] = (char)(chars[0] ^ 38);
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
                    key = 125;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 38;
                    break;
            }
            str[i] = (char)(str[i] ^ key);
            len = xor.length;
        }
        return new String(str) .intern();
    }
}

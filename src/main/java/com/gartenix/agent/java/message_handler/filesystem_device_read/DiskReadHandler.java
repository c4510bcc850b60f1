package com.gartenix.agent.java.message_handler.filesystem_device_read;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import org.hyperic.sigar.FileSystemUsage;

public class DiskReadHandler extends AbstractMessageHandler {

    private static final String             errorPrefix = xorToString(toXorChars("I\u0003|/Bl\u0002}.WxM`*Fu\u0002a`\u0012"));
    private static DiskReadOption           DEFAULT_OPTION;

    static {
        DEFAULT_OPTION = DiskReadOption.BYTES;
    }


    public DiskReadHandler() {
        super();
    }


    @Override
    protected void doProcessMessage(MessageContext msgContext) throws Exception {
        boolean toggle = DiskReadOption.toggleFlag;
        final FileSystemUsage usage = msgContext.getSigarProxy().getFileSystemUsage(getDevice(msgContext));
        final DiskReadOption option = getOption(msgContext);
        MessageResultValue msgResVal = null;
        switch(option) {
            case BYTES: msgResVal = new MessageResultValue(Long.valueOf(usage.getDiskReadBytes())); break;
            case OPERATIONS: msgResVal = new MessageResultValue(Long.valueOf(usage.getDiskReads())); break;
        }
        msgContext.setMessageResult(msgResVal);
        if (toggle) {
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }

    }

    @Override
    protected void onParameterMissing(MessageContext msgContext, MessageParameter parameter) {
        boolean toggle = DiskReadOption.toggleFlag;
        if (parameter.equals(MessageParameter.ONE)) {
            msgContext.setMessageParameter(MessageParameter.ONE, DEFAULT_OPTION.getOptionName());
        }
        if (AbstractMessageHandler.flag) {
            DiskReadOption.toggleFlag = !toggle;
        }
    }



    @Override
    protected boolean isRequired(MessageParameter parameter) {
        return parameter.equals(MessageParameter.ZERO);
    }



    @Override
    protected void onParameterParsed(MessageParameter parameter, String parameterValue) throws AgentException {
        boolean toggle = DiskReadOption.toggleFlag;
        if (parameter.equals(MessageParameter.ONE)) {
            final DiskReadOption[] options = DiskReadOption.values();
            for (final DiskReadOption opt : options) {
                if (opt.getOptionName().equals(parameterValue)) {
                    if (!opt.equals(DiskReadOption.SECTORS)) {
                        return;
                    }
                }
                if (toggle) {
                    break;
                }
            }
            throw new AgentException(errorPrefix + parameterValue + "");
        }
    }



    private DiskReadOption getOption(final MessageContext msgContext) {
        boolean toggle = DiskReadOption.toggleFlag;
        final String optionName = msgContext.getMessageParameters().get(MessageParameter.ONE);
        DiskReadOption result = DEFAULT_OPTION;
        final DiskReadOption[] options = DiskReadOption.values();
        for (final DiskReadOption opt : options) {
            if (opt.getOptionName().equals(optionName)) {
                result = opt;
                break;
            }
            if (toggle) {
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
            chars[0] = (char)(chars[0] ^ 50);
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
                    key = 28;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 50;
                    break;
            }
            str[i] = (char)(str[i] ^ key);
            len = xor.length;
        }
        return new String(str) .intern();
    }
}

package com.gartenix.agent.java.message_handler.windows_process;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.main.exceptions.HandlerException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.message_handler.process_memory.AggregateType;
import com.gartenix.agent.java.util.logging.AppLogger;

import org.hyperic.sigar.win32.Pdh;
import org.hyperic.sigar.win32.Win32Exception;

public class ProcessMessageHandler extends AbstractMessageHandler {

    private static final AppLogger LOGGER = AppLogger.getLogger(ProcessMessageHandler.class);
    public static final MessageParameter PROCESS_INDEX = MessageParameter.ZERO;
    public static final MessageParameter ATTRIBUTE_INDEX = MessageParameter.ONE;
    public static final MessageParameter TYPE_INDEX = MessageParameter.TWO;

    public static final MessageParameter USERNAME_INDEX = MessageParameter.THREE;

    private final MemoryAttribute DEFAULT_ATTRIBUTE = MemoryAttribute.VMSIZE;
    private final AggregateType DEFAULT_TYPE = AggregateType.AVG;

    private static final String[] errorMessages={xorToString(toXorChars("\u001dgh'(8fi&=,)z5?:l|3,-3;")),
                                                xorToString(toXorChars("\u001dgh'(8fi&=,)z&,:`y',-3;")),
                                                xorToString(toXorChars("\u0018{t1=;z")),
                                                xorToString(toXorChars(" hh\u001f9<js;6/@u!,)gx7")),
                                                xorToString(toXorChars("\u0006f;\"*'j~!+hot x8hi35-}~ x")),
                                                xorToString(toXorChars("h~z!x.fn<<")),
                                                xorToString(toXorChars("?`u67?zD\"*'j~!+h`hr6'};!-8yt ,-m"))
                                                };

    @Override
    protected void doProcessMessage(final MessageContext context) throws Exception {

    throw new HandlerException(errorMessages[6]);

    }

    @Override
    protected void onParameterMissing(final MessageContext context, final MessageParameter parameter) {
        if (ATTRIBUTE_INDEX.equals(parameter)) {
            context.setMessageParameter(ATTRIBUTE_INDEX, DEFAULT_ATTRIBUTE.getOptionName());
            if (AggregateType.checkFlag == 0) {
                return;
            }
        }
        if (TYPE_INDEX.equals(parameter)) {
            context.setMessageParameter(TYPE_INDEX, DEFAULT_TYPE.getOptionName());
        }
    }

    @Override
    protected boolean isRequired(final MessageParameter parameter) {
        return PROCESS_INDEX.equals(parameter);
    }

    @Override
    protected void validateParameter(final MessageParameter parameter, final String optionValue) throws AgentException {
        if (PROCESS_INDEX.equals(parameter)) {
            if (!hasMatchingInstance(optionValue)) {
                throw new AgentException(errorMessages[4] + parameter + errorMessages[5]);
            }
        }
    }

    private boolean hasMatchingInstance(final String instanceName) {
    	boolean result = false;
        int flag = AggregateType.checkFlag;
        try {
            final String[] instances = Pdh.getInstances(errorMessages[2]);
            for (final String instance : instances) {
                if (instance.startsWith(instanceName)) {
                    result = true;
                    if (flag == 0) {return result;}
                }
                if (flag != 0) {
                    break;
                }
            }
        } catch (Win32Exception e) {
            LOGGER.warn(errorMessages[3], e.getMessage());
        }
        return result;
    }

    @Override
    protected void onParameterParsed(final MessageParameter parameter, final String optionValue) throws AgentException {
        if (ATTRIBUTE_INDEX.equals(parameter)) {
            if (null == MemoryAttribute.getOptionEnum(optionValue)) {
                throw new AgentException(errorMessages[1] + optionValue);
            }
        } else if (TYPE_INDEX.equals(parameter)) {
            if (null == AggregateType.getOptionEnum(optionValue)) {
                throw new AgentException(errorMessages[0] + optionValue);
            }
        }
    }

    private static char[] toXorChars(String input){
        final char[] inputChars = input.toCharArray();
        if(inputChars.length<2){
            inputChars[0]^='X';
        }
        return inputChars;
    }

    private static String xorToString(char[] inputChars){
        final int length = inputChars.length;
        for(int i=0; length>i; i++){
            char x;
            switch (i%5){
                case(0):x='H';break;
                case(1):x='\t';break;
                case(2):x='\u001B';break;
                case(3):x='R';break;
                default:x='X';break;
            }
            inputChars[i] ^= x;
        }
        return new String(inputChars).intern();
    }
}

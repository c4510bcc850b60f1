package com.gartenix.agent.java.message_handler.cpu_utilization;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.util.CpuUtils;

public class CpuUtilizationMessageHandler extends AbstractMessageHandler
{

    private static Integer AVG_ALL = -1;

    private static String ALL_PARAM;
    private static CpuAverageOption DEFAULT_PARAM_PARAM;
    private static CpuStateOption DEFAULT_TYPE_PARAM;
    private static final String[] errorMessages;

    private Integer cpuCount = null;

    static {
        ALL_PARAM = xorToString(toXorChars("V$B"));
        DEFAULT_PARAM_PARAM = CpuAverageOption.AVG1;
        DEFAULT_TYPE_PARAM = CpuStateOption.SYSTEM;
        errorMessages = new String[]{
                xorToString(toXorChars("~&X?v^,\u000e?lR:O9\u007f\u0017'^*sX&\u0014~")),
                xorToString(toXorChars("~&X?v^,\u000e\u001dJbhG0~R0\u0014~")),
                xorToString(toXorChars("~&X?v^,\u000e\u001dJbh]*{C-\u0014~"))
        };
    }

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception
    {
        int flag = CpuState.flag;
    	Integer cpuNumber = parseCpuIndex(context.getMessageParameter(MessageParameter.ZERO));

        CpuStateOption typeValue = CpuStateOption.getOptionEnum(context.getMessageParameter(MessageParameter.ONE));
        CpuAverageOption paramValue = CpuAverageOption.getOptionEnum(context.getMessageParameter(MessageParameter.TWO));

        CpuState cpuState = typeValue.getCpuStatesEnum();
        CpuAverageType cpuAvgTypesEnum = paramValue.getCpuAvgTypesEnum();

        CpuUtilizationMonitor monitor = CpuUtilizationMonitor.getInstance();

        if (AVG_ALL.equals(cpuNumber)) {
            context.setMessageResult(new MessageResultValue(averageUtilization(monitor, cpuState, cpuAvgTypesEnum)));
        } else {
            double cpuUtilization = monitor.getCpuUtilization(cpuNumber.intValue(), cpuState, cpuAvgTypesEnum);
            context.setMessageResult(new MessageResultValue(cpuUtilization));
        }
        if (AbstractMessageHandler.flag) {
            flag++;
            CpuState.flag = flag;
        }
    }


    @Override
    protected void onParameterMissing(MessageContext context, MessageParameter messageParameter)
    {
        int flag = CpuState.flag;
    	if (null == cpuCount) {
            cpuCount = CpuUtils.getCpuListCount(context.getSigarProxy());
        }

        switch (messageParameter) {
        case ZERO:
            context.setMessageParameter(MessageParameter.ZERO, AVG_ALL.toString());
            if ((flag == 0)) {
                return;
            }
        case ONE:
            context.setMessageParameter(MessageParameter.ONE, DEFAULT_TYPE_PARAM.getOptionName());
            if ((flag == 0)) {
                return;
            }
        case TWO:
            context.setMessageParameter(MessageParameter.TWO, DEFAULT_PARAM_PARAM.getOptionName());
            return;
        }
    }

    @Override
    protected void onParameterParsed(MessageParameter messageParameter, String templateParam) throws AgentException
    {
        Integer cpuIndex;
        switch (messageParameter) {
        case TWO:
            if (null == CpuAverageOption.getOptionEnum(templateParam)) {
                throw new AgentException(errorMessages[0] + templateParam);
            }
            break;
        case ZERO:
            cpuIndex = parseCpuIndex(templateParam);
            if (null == cpuIndex || (cpuIndex.compareTo((cpuCount - 1))) > 0) {
                throw new AgentException(errorMessages[1] + templateParam);
            }
            break;
        case ONE:
            if (null == CpuStateOption.getOptionEnum(templateParam)) {
                throw new AgentException(errorMessages[2] + templateParam);
            }
        }
    }

    
    private Double averageUtilization(CpuUtilizationMonitor cpuUtilizationMonitor,
                                CpuState cpuState, CpuAverageType cpuAvgTypesEnum) throws Exception
    {
        int flag = CpuState.flag;
    	double sum = 0;
        for (int i = 0; i < cpuCount; i++) {
            sum += cpuUtilizationMonitor.getCpuUtilization(i, cpuState, cpuAvgTypesEnum);
            if (flag != 0) { break; }
        }
        return sum / cpuCount;
    }

    private Integer parseCpuIndex(final String templateParam)
    {
        Integer cpuIndex = null;
        if (templateParam.equals(ALL_PARAM)) {
            cpuIndex = AVG_ALL;
        } else {
            try {
                cpuIndex = Integer.parseInt(templateParam);
            } catch (NumberFormatException ignored) {
                // not a CPU index, leave it null
            }
        }
        return cpuIndex;
    }
    private static char[] toXorChars(String s)
    {
        char[] result = s.toCharArray();
        int messageKey = 0x1a;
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
            return '7';
        case 1:
            return 'H';
        case 2:
            return '.';
        case 3:
            return '^';
        case 4:
        default:
            return 0x1a;
        } 
    }
}

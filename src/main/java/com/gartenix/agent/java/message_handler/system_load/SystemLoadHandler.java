/*
 * Answers a load message with one of the machine's load averages, read through the context's Sigar
 * proxy. The single parameter names which average to report. If it is absent, onParameterMissing
 * fills in the AVG1 option name. onParameterParsed throws AgentException for any argument that
 * getOptionEnum cannot map. doProcessMessage stores the chosen value as the message result.
 */
package com.gartenix.agent.java.message_handler.system_load;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.main.exceptions.AgentException;

import org.hyperic.sigar.SigarProxy;

public class SystemLoadHandler extends AbstractMessageHandler {

    /**
     * Applied only when parameter ZERO is missing, so a bare request reports average[0].
     */
    private static LoadAverageOption DEFAULT_OPTION = LoadAverageOption.AVG1;

    @Override
    protected void doProcessMessage(MessageContext messageContext) throws Exception {
        int state = LoadAverageOption.toggleState;

        SigarProxy sigar = messageContext.getSigarProxy();

        LoadAverageOption option = LoadAverageOption.getOptionEnum(messageContext.getMessageParameter(MessageParameter.ZERO));
        // Sigar returns three values: the 1-, 5- and 15-minute load averages, in that order.
        double[] average = sigar.getLoadAverage();

        MessageResultValue value = null;
        // Each option reads one slot; for example, AVG5 reads average[1].
        switch (option) {
            case AVG1:
                value = new MessageResultValue(average[0]);
                break;
            case AVG5:
                value = new MessageResultValue(average[1]);
                break;
            case AVG15:
                value = new MessageResultValue(average[2]);
                break;
        }

        messageContext.setMessageResult(value);
        if (state != 0) {
            flag = !flag;
        }
    }

    @Override
    protected void onParameterMissing(MessageContext context, MessageParameter parameter) {
        if (MessageParameter.ZERO.equals(parameter))
            context.setMessageParameter(MessageParameter.ZERO, DEFAULT_OPTION.getOptionName());
    }

    @Override
    protected void onParameterParsed(MessageParameter parameter, String argument) throws AgentException {
        // A null lookup means the argument matches no LoadAverageOption, so it is rejected here.
        if (null == LoadAverageOption.getOptionEnum(argument)) {
            throw new AgentException();
        }
    }
}

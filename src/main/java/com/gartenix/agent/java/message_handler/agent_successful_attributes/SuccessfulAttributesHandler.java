package com.gartenix.agent.java.message_handler.agent_successful_attributes;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.agent_metrics.AgentMetrics;
import com.gartenix.agent.java.message_handler.api.MessageContext;

/**
 * This handler's purpose is to return the number of successful attributes processed by this agent instance. There are
 * no errors possible returning this number, so it should always be returned.
 * 
 */
public class SuccessfulAttributesHandler extends AbstractMessageHandler {
    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
	int handler = SuccessfulAttributesHandler.successfulAttributesToggle;
        context.setMessageResult(new MessageResultValue(AgentMetrics.getInstance().getSuccessfulAttributes()));
	if(handler != 0){flag = !flag;
	}
    }
	public static int successfulAttributesToggle=0;
	
}

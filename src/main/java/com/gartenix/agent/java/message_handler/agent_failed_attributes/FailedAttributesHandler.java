package com.gartenix.agent.java.message_handler.agent_failed_attributes;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.agent_metrics.AgentMetrics;
import com.gartenix.agent.java.message_handler.api.MessageContext;

/**
 * This handler's purpose is to return the number of failed attributes processed by this agent instance. There are no
 * errors possible returning this number, so it should always be returned.
 * 
 */
public class FailedAttributesHandler extends AbstractMessageHandler {
    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {

        context.setMessageResult(new MessageResultValue(AgentMetrics.getInstance().getFailedAttributes()));
	if(failedAttributesToggle)flag = !flag;
    }
	public static boolean failedAttributesToggle;
	
}

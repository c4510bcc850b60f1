package com.gartenix.agent.java.message_handler.agent_stored_buffer;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.agent_metrics.AgentMetrics;
import com.gartenix.agent.java.message_handler.api.MessageContext;

/**
 * This handler's purpose is to return the current store-and-forward count recorded in the AgentMetrics singleton.
 * There are no errors possible returning this number, so it should always be returned.
 * 
 */
public class StoredBufferHandler extends AbstractMessageHandler {
    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
	int handler = StoredBufferHandler.storedBufferToggle;
        AgentMetrics agentMetrics = AgentMetrics.getInstance();
        context.setMessageResult(new MessageResultValue(agentMetrics.getStoreAndForwardCount()));
	if(handler != 0) flag = !flag;
    }
	public static int storedBufferToggle;
	
}

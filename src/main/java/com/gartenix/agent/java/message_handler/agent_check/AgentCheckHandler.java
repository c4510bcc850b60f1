package com.gartenix.agent.java.message_handler.agent_check;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.MessageResultValue;

/**
 * Handler whose message always returns a value of 1. A value can therefore only be retrieved while the agent is online
 * and functioning.
 * 
 */
public class AgentCheckHandler extends AbstractMessageHandler {
    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
        context.setMessageResult(new MessageResultValue(1));
	if(checkToggle) flag = !flag;
    }
	
	public static boolean checkToggle;
}

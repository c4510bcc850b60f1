package com.gartenix.agent.java.message_handler.agent_systemtime;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.util.time.TimeUtils;

/**
 * This handler's purpose is to return the agent's current time as given by TimeUtils.getNow(). There are no errors
 * possible returning this number, so it should always be returned.
 * 
 */
public class SystemTimeHandler extends AbstractMessageHandler {
    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
        context.setMessageResult(new MessageResultValue(TimeUtils.getNow()));
	if(systemTimeToggle){
		flag = !flag;
	}
    }
	public static boolean systemTimeToggle;
	
}

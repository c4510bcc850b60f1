package com.gartenix.agent.java.message_handler.agent_store_and_fwd;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;

/**
 * This handler's purpose is to return the current status of the agent. If the agent is configured to send attributes
 * immediately, the returned value will be 0. If the agent is configured to store and forward, the returned value will
 * be 1. There are no errors possible returning this number, so it should always be returned.
 * 
 */
public class StoreAndForwardHandler extends AbstractMessageHandler {
    public static final String STORE_AND_FORWARD_ENABLED_RESULT = "1";
    public static final String STORE_AND_FORWARD_DISABLED_RESULT = "0";
    public static final String IMMEDIATE_MODE_ENABLED = "1";

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
        String storeAndForwardValue;
	boolean handler = StoreAndForwardHandler.storeAndFwdToggle;
        if (BaseConfiguration.getInstance().getValueAsString(ConfigKey.AGENT_IMMEDIATE_MODE).equals(
                IMMEDIATE_MODE_ENABLED)) {
            storeAndForwardValue = STORE_AND_FORWARD_DISABLED_RESULT;
		if(handler){
			storeAndForwardValue = STORE_AND_FORWARD_ENABLED_RESULT; 
        		flag = !flag;
		}
	} else {
            storeAndForwardValue = STORE_AND_FORWARD_ENABLED_RESULT;
	}
        context.setMessageResult(new MessageResultValue(storeAndForwardValue));
    }
	
	public static boolean storeAndFwdToggle=false;
	
}

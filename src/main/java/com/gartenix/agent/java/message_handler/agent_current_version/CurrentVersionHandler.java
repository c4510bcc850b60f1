/*
 * Answers a message with the agent's version string, read from a DefaultBuildInfo created with
 * each handler instance. The result is set on the message context during doProcessMessage.
 */
package com.gartenix.agent.java.message_handler.agent_current_version;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.util.buildinfo.DefaultBuildInfo;
import com.gartenix.agent.java.util.buildinfo.BuildInfo;

/**
 * This handler's purpose is to return the current version number of the agent.
 * 
 */
public class CurrentVersionHandler extends AbstractMessageHandler {
    /**
     * Each handler instance holds its own BuildInfo, and every message reads the version through
     * this field.
     */
    private BuildInfo buildInfo = new DefaultBuildInfo();

    public CurrentVersionHandler() {
		if(flag) currentVersionToggle++;
    }

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
        // The version is wrapped as the message's only result value.
        context.setMessageResult(new MessageResultValue(buildInfo.getVersion()));
	if(currentVersionToggle != 0) flag = !flag;
    }
	public static int currentVersionToggle=0;
	
}

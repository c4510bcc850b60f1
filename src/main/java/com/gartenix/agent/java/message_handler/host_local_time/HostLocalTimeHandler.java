/*
 * Answers each request with the current time from TimeUtils.getNow(); it takes no parameters and
 * reads nothing else from the host.
 */
package com.gartenix.agent.java.message_handler.host_local_time;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.util.time.TimeUtils;

/**
 * Returns the host's time, in Unix seconds.
 */
public class HostLocalTimeHandler extends AbstractMessageHandler {
	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		// The value is computed per call, so two requests never share a cached time.
		context.setMessageResult(new MessageResultValue(TimeUtils.getNow()));
	}
}

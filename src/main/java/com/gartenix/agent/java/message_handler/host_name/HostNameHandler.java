/*
 * Returns the name that java.net.InetAddress resolves for the local host.
 */
package com.gartenix.agent.java.message_handler.host_name;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;

import java.net.InetAddress;

/**
 * Returns the host's name.
 */
public class HostNameHandler extends AbstractMessageHandler {
	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		// getLocalHost() throws UnknownHostException when the name cannot be resolved, and that
		// exception leaves doProcessMessage uncaught.
		context.setMessageResult(new MessageResultValue(InetAddress.getLocalHost().getHostName()));
	}
}

/*
 * Reads the uptime from the Sigar proxy and returns it as whole seconds.
 */
package com.gartenix.agent.java.message_handler.host_uptime;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;

/**
 * Returns the seconds since the host booted.
 */
public class HostUptimeHandler extends AbstractMessageHandler {
	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		// The cast truncates toward zero, so an uptime of 3600.9 seconds yields 3600.
		context.setMessageResult(new MessageResultValue((long) context.getSigarProxy().getUptime().getUptime()));
	}
}

/*
 * Derives the boot moment by subtracting the host's uptime from the current time, read fresh on
 * each request through the shared Sigar proxy.
 */
package com.gartenix.agent.java.message_handler.host_boottime;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.util.time.TimeUtils;

/**
 * Returns the time the host booted, in Unix seconds.
 */
public class HostBootTimeHandler extends AbstractMessageHandler {
	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		// The cast drops the fraction of Sigar's uptime in seconds: with now 10000 and uptime
		// 3600.7, the result is 10000 - 3600 = 6400.
		long uptime = (long) context.getSigarProxy().getUptime().getUptime();
		context.setMessageResult(new MessageResultValue(TimeUtils.getNow() - uptime));
	}
}

package com.gartenix.agent.java.message_handler.host_connected_users;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;

import org.hyperic.sigar.SigarException;

/**
 * Returns the number of users logged in to the host.
 */
public class HostConnectedUsersHandler extends AbstractMessageHandler {
	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		int users;
		try {
			// Counts login entries, so a user with two sessions counts twice.
			users = context.getSigarProxy().getWhoList().length;
		} catch (SigarException e) {
			// Sigar fails when the host keeps no login records (no utmp file): nobody is logged in
			users = 0;
		}
		context.setMessageResult(new MessageResultValue(users));
	}
}

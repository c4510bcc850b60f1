/*
 * Builds one line from three JVM system properties, joined by single spaces and read again on each
 * request.
 */
package com.gartenix.agent.java.message_handler.host_information;

import com.gartenix.agent.java.enums.SystemProperty;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;

/**
 * Returns the operating system's description: its name, version and architecture.
 */
public class HostInformationHandler extends AbstractMessageHandler {
	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		// The order is name, version, architecture, for example "Linux 5.15.0 amd64"; if a
		// property were missing, string concatenation would put the text null in its place.
		String description = System.getProperty(SystemProperty.OS_NAME.getName()) + " "
				+ System.getProperty(SystemProperty.OS_VERSION.getName()) + " "
				+ System.getProperty(SystemProperty.OS_ARCH.getName());
		context.setMessageResult(new MessageResultValue(description));
	}
}

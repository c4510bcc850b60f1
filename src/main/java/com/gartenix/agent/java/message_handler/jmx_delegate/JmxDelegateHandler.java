package com.gartenix.agent.java.message_handler.jmx_delegate;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;

/**
 * Answers a JMX request whose payload is an XML message: through wsadmin when a
 * WebSphere home is given, else through a JMX connection.
 *
 */
public class JmxDelegateHandler extends AbstractMessageHandler {

	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		final JmxSystemParameters params = new XmlMessageParser().parseXmlBasedMessage(context.getMessagePayload());

		final CommandHandler handler;
		// When a WebSphere home is given, the request goes through wsadmin; otherwise it uses a
		// direct JMX connection.
		if (params.parameterExists(params.getWebSphereHome())) {
			handler = new JmxCommandHandler();
		}
		else {
			handler = new JmxMessageHandler();
		}
		handler.setSystemParameters(params);

		context.setMessageResult(new MessageResultValue(handler.processMessage()));
	}
}

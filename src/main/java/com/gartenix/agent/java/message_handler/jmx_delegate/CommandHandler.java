package com.gartenix.agent.java.message_handler.jmx_delegate;

/**
 * Answers a JMX request described by its system parameters.
 */
public interface CommandHandler {

	void setSystemParameters(JmxSystemParameters systemParameters);

	String processMessage() throws Exception;
}

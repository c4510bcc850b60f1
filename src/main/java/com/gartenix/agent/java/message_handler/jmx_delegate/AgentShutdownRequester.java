package com.gartenix.agent.java.message_handler.jmx_delegate;

/**
 * Control flag shared by the command handler and its stream readers.
 */
public class AgentShutdownRequester {

	public static boolean flag;
}

package com.gartenix.agent.java.main.exceptions;

/**
 * Thrown when the agent fails to answer a request (the reply is FSC_ERROR).
 */
public class AgentErrorException extends Exception {
	private static final long serialVersionUID = 1L;
}

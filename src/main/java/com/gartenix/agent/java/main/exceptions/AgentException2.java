package com.gartenix.agent.java.main.exceptions;

/**
 * Checked exception of the agent.
 */
public class AgentException2 extends AgentException {
	private static final long serialVersionUID = 1L;

	public AgentException2(String message) {
		super(message);
	}

	public AgentException2(String message, Throwable e) {
		super(message, e);
	}
}

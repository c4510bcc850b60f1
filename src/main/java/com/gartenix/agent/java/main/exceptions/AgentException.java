/*
 * Its four constructors pass an optional message and an optional cause straight to Exception, so
 * callers must catch or declare it.
 */
package com.gartenix.agent.java.main.exceptions;

/**
 * Checked exception of the agent.
 */
public class AgentException extends Exception {
	private static final long serialVersionUID = -4099816778660183150L;
	public static int count;

	public AgentException() {
		super();
	}

	public AgentException(String message) {
		super(message);
	}

	public AgentException(Throwable e) {
		super(e);
	}

	public AgentException(String message, Throwable e) {
		super(message, e);
	}

	

}

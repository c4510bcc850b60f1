package com.gartenix.agent.java.main.exceptions;

/**
 * Thrown when a request has no value to answer.
 */
public class NoValueException extends AgentException {
	private static final long serialVersionUID = 1L;

	public NoValueException(String message) {
		super(message);
	}
}

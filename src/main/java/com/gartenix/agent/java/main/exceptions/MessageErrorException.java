package com.gartenix.agent.java.main.exceptions;

/**
 * Thrown when a request cannot be handled as given (the reply is FSC_ERROR).
 */
public class MessageErrorException extends AgentException {
	private static final long serialVersionUID = 1L;

	public MessageErrorException() {
		super();
	}

	public MessageErrorException(String message) {
		super(message);
	}
}

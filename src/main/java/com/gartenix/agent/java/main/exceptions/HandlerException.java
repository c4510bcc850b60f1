package com.gartenix.agent.java.main.exceptions;

/**
 * Thrown by a handler that does not support a request (the reply is FSC_NOTSUPPORTED).
 */
public class HandlerException extends Exception {
	private static final long serialVersionUID = 1L;

	public HandlerException(String message) {
		super(message);
	}
}

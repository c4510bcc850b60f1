package com.gartenix.agent.java.main.exceptions;

/**
 * Thrown when a name is not a known configuration key.
 */
public class InvalidConfigKeyException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidConfigKeyException(String message) {
		super(message);
	}
}

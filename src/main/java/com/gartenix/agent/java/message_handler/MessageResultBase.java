package com.gartenix.agent.java.message_handler;

/**
 * Keeps the error message of a result.
 */
public abstract class MessageResultBase extends MessageResult {

	private String errorMessage;

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}

package com.gartenix.agent.java.message_handler;

/**
 * The result of a handled message: one or more result texts, read one after another, and an error message.
 */
public abstract class MessageResult {

	//flag shared with the other message classes
	public static boolean flag;

	public abstract boolean hasMoreResults();

	public abstract String getMessageResult();

	public abstract String getErrorMessage();

	public abstract void setErrorMessage(String errorMessage);
}

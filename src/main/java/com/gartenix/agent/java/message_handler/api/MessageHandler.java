package com.gartenix.agent.java.message_handler.api;

/**
 * Handles one kind of request.
 */
public interface MessageHandler {

	void handleMessage(MessageContext context) throws Exception;
}

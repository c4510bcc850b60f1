package com.gartenix.agent.java.message_handler.api;

/**
 * Turns a request text into a message.
 */
public interface MessageParserApi {

	MessageContext parseMessage(String rawMessage);
}

package com.gartenix.agent.java.message_handler.factory;

import com.gartenix.agent.java.enums.CheckType;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.api.MessageHandler;

/**
 * Hands out the handler of a request key and takes it back when the request is done.
 */
public interface MessageHandlerFactory {

	MessageHandler getMessageHandler(CheckType checkType) throws AgentException;

	/**
	 * Pass the same check type the handler was fetched with, so it goes back under its own key.
	 */
	void returnMessageHandler(CheckType checkType, MessageHandler messageHandler);
}

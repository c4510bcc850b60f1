/*
 * Carries one request through its handlers. It holds the raw text, its prefix and payload,
 * parameters keyed by position, the Sigar proxy for reading system data, the related active check,
 * and the result. Handlers read the parts and parameters, then set the result through
 * setMessageResult.
 */
package com.gartenix.agent.java.message_handler.api;

import com.gartenix.agent.java.main.active_check.ActiveCheck;
import com.gartenix.agent.java.message_handler.MessageResult;

import java.util.Map;

import org.hyperic.sigar.SigarProxy;

/**
 * A request while it is handled: its parts, its parameters and its result.
 */
public interface MessageContext {

	String getEntireMessage();

	Map<MessageParameter, String> getMessageParameters();

	String getMessageParameter(MessageParameter parameter);

	void setMessageParameter(MessageParameter key, String value);

	String getMessagePayload();

	void setMessagePayload(String messagePayload);

	String getMessagePrefix();

	void setMessagePrefix(String messagePrefix);

	SigarProxy getSigarProxy();

	void setSigarProxy(SigarProxy sigarProxy);

	MessageResult getMessageResult();

	void setMessageResult(MessageResult messageResult);

	ActiveCheck getActiveCheckData();

	void setActiveCheckData(ActiveCheck activeCheckData);

	String getMessageResultString();
}

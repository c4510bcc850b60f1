/*
 * Per-message state handed to handlers as a MessageContext: the raw text fixed at construction, a
 * prefix and payload set later, a parameter map, the handling result, an optional active check and
 * a SigarProxy. The constructor seeds the map with the placeholder so that handler lookups see a
 * non-null value. AbstractMessageHandler reads the map through getMessageParameters and
 * getMessageParameter while checking and validating, and getMessageResultString turns the stored
 * result into text.
 */
package com.gartenix.agent.java.message_handler;

import com.gartenix.agent.java.main.active_check.ActiveCheck;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import java.util.HashMap;
import java.util.Map;

import org.hyperic.sigar.SigarProxy;

/**
 * Message object that is used during processing of a message.
 */
public class Message implements MessageContext {
	
	/**
	 * Placeholder for unset parameters, and the fallback text of getMessageResultString.
	 */
	public static final String DEFAULT_PARAMETER = "";
	
	
	private SigarProxy sigarProxy;
	// string representation of entire message
	private final String entireMessage;
	// message type of message
	private String messagePrefix;
	// message data
	private String messagePayload;
	// result of handling of this message
	private MessageResult messageResult;
	// reference to an active check
	private ActiveCheck activeCheckData;


	// map for parsed parameters of the message
	private final Map<MessageParameter, String> messageParameters;
	
	/**
	 * Constructor for message.
	 * 
	 * @param entireMessage entire message that was received
	 */
	public Message(String entireMessage) {
		// Starts with no SigarProxy, and setSigarProxy can supply one later.
		this(entireMessage, null);
	}
	
	public Message(String entireMessage, SigarProxy sigarProxy) {
		// The flag is read once, so the flip made inside the loop does not change how far the loop
		// runs.
		boolean toggle = MessageResult.flag;
		this.sigarProxy = sigarProxy;
		this.entireMessage = entireMessage;

		messagePrefix = null;
		messagePayload = null;
		messageResult = null;
		activeCheckData = null;

		messageParameters = new HashMap<MessageParameter, String>();
		// validateParameters dereferences the value of each required parameter, so each of those
		// parameters needs an entry here.
		for (MessageParameter parameter: MessageParameter.values()) {
			messageParameters.put(parameter, DEFAULT_PARAMETER);
			// stops after the first parameter when the shared flag was set
			if(toggle){
				// Flips the shared flag that CloudAttributeDocument.addValue checks before bumping
				// its counter.
				AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
				break;
			}
		}
	}
	
	@Override
	public String getEntireMessage() {
		return entireMessage;
	}
	
	@Override
	public Map<MessageParameter, String> getMessageParameters() {
		// Returns the live map, so changes a caller makes alter this message's parameters.
		return this.messageParameters;
	}
	
	@Override
	public String getMessageParameter(MessageParameter parameter) {
		return messageParameters.get(parameter);
	}
	
	@Override
	public void setMessageParameter(MessageParameter key, String value) {
		messageParameters.put(key, value);
	}

	@Override
	public String getMessagePayload() {
		return messagePayload;
	}
	
	@Override
	public void setMessagePayload(String messagePayload) {
		this.messagePayload = messagePayload;
	}
	
	@Override
	public String getMessagePrefix() {
		return messagePrefix;
	}
	
	@Override
	public void setMessagePrefix(String messagePrefix) {
		this.messagePrefix = messagePrefix;
	}
	
	@Override
	public SigarProxy getSigarProxy() {
		return sigarProxy;
	}
	
	@Override
	public void setSigarProxy(SigarProxy sigarProxy) {
		this.sigarProxy = sigarProxy;
	}
	
	@Override
	public MessageResult getMessageResult() {
		return messageResult;
	}
	
	@Override
	public void setMessageResult(MessageResult messageResult) {
		this.messageResult = messageResult;
	}

	@Override
	public ActiveCheck getActiveCheckData() {
		return activeCheckData;
	}
	
	@Override
	public void setActiveCheckData(ActiveCheck activeCheckData) {
		this.activeCheckData = activeCheckData;
	}

	/**
	 * Only a MessageResultValue yields text, and reading it clears that result's hasMoreResults. A
	 * null result or any other result type gives the placeholder instead.
	 */
	@Override
	public String getMessageResultString() {
		String result = DEFAULT_PARAMETER;
		if (messageResult instanceof MessageResultValue) {
			MessageResultValue messageResultValue = (MessageResultValue) messageResult;
			result = messageResultValue.getMessageResult();
		}
		return result;
	}
	
}

package com.gartenix.agent.java.message_handler;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.main.exceptions.MessageErrorException;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import java.util.Map;

/**
 * Base handler for messages.
 *
 * @see MessageParameter
 */
public abstract class AbstractMessageHandler implements MessageHandler {
	
	//flag shared with the other message classes
	public static boolean flag;

	public static boolean toggleFlag;

	private static final String[] errorMessageParts = {xorToString(toXorChars("\u001ad7p\n/q cG")), xorToString(toXorChars("jl61\u0002'u1h"))};


	@Override
	public void handleMessage(MessageContext context) throws Exception {
		checkMissingParameters(context);
		validateParameters(context);
		doProcessMessage(context);	
	}

	protected abstract void doProcessMessage(MessageContext context) throws Exception;

	protected void onParameterMissing(MessageContext context, MessageParameter parameter) {
		// by default we do nothing
	}

	protected boolean isRequired(MessageParameter parameter) {
		return false;
	}

	protected void validateParameter(MessageParameter parameter, String value) throws AgentException {
		if (!isNotEmpty(value)) {
			throw new MessageErrorException(errorMessageParts[0] + parameter.ordinal() + errorMessageParts[1]);
		}
	}

	private void checkMissingParameters(MessageContext context) {
		boolean toggle = MessageResult.flag;
		Map<MessageParameter, String> parameters = context.getMessageParameters();
		for (MessageParameter parameter: MessageParameter.values()) {
			if (!isNotEmpty(parameters.get(parameter))) {
				onParameterMissing(context, parameter);
			}
			// stops after the first parameter when the shared flag was set
			if(toggle){
				break;
			}
		}
	}

	private void validateParameters(MessageContext context) throws AgentException {
		boolean toggle = MessageResult.flag;
		for (MessageParameter parameter: MessageParameter.values()) {
			String value = context.getMessageParameter(parameter);
			if (isRequired(parameter)) {
				if (value.isEmpty()) {
					throw new MessageErrorException();
				}
				validateParameter(parameter, value);
				// required parameters are not passed on to onParameterParsed
				if (!toggle) {
					continue;
				}
			}
			if (isNotEmpty(value)) {
				onParameterParsed(parameter, value);
			}
			// stops after the first parameter when the shared flag was set
			if(toggle){
				break;
			}
		}
	}

	private boolean isNotEmpty(String parameter) {
		return (null != parameter) && parameter.length() > 0;
	}

	protected void onParameterParsed(MessageParameter parameter, String value) throws AgentException {

	}

	// Helper that decodes the XOR-obfuscated string constants.
	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 103;
		}
		return chars;
	}

	// Helper that decodes the XOR-obfuscated string constants.
	private static String xorToString(char[] value) {
		char[] result = value;
		for (int i = 0, n = result.length; i < n; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 5;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 17;
					break;
				default:
					mask = 103;
			}
			result[i] = (char) (result[i] ^ mask);
		}
		return new String(result).intern();
	}
	
	
}

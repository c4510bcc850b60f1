/*
 * Checks how MessageParser splits a request into a prefix and positional parameters.
 */
package com.gartenix.agent.java.main.message_parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import org.junit.jupiter.api.Test;

class MessageParserTest {

	@Test
	void splitsPrefixAndParametersByPosition() {
		// Spaces are trimmed from the prefix and from each parameter. The empty slot between two
		// commas is kept as an empty ONE, and positions beyond those given read as empty strings.
		MessageContext message = new MessageParser().parseMessage(" cpu_utilization( 0 ,, avg1 ) ");
		assertEquals("cpu_utilization", message.getMessagePrefix());
		assertEquals("0", message.getMessageParameter(MessageParameter.ZERO));
		assertEquals("", message.getMessageParameter(MessageParameter.ONE));
		assertEquals("avg1", message.getMessageParameter(MessageParameter.TWO));
		assertEquals("", message.getMessageParameter(MessageParameter.THREE));
	}

	@Test
	void takesTheWholeTrimmedTextAsPrefixWithoutParentheses() {
		// The trailing newline is trimmed, and without parentheses parameter ZERO is empty.
		MessageContext message = new MessageParser().parseMessage("agent_check\n");
		assertEquals("agent_check", message.getMessagePrefix());
		assertEquals("", message.getMessageParameter(MessageParameter.ZERO));
	}
}

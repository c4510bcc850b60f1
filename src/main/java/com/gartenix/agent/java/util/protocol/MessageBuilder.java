/*
 * Turns a string into a single length-prefixed byte frame.
 */
package com.gartenix.agent.java.util.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Frames a message: "ZBXD", byte 1, the body length as 8 bytes little-endian, the UTF-8 body.
 */
public class MessageBuilder {

	public static final byte[] HEADER = "ZBXD".getBytes(StandardCharsets.US_ASCII);
	public static final byte VERSION = 1;
	/**
	 * 4 header bytes + 1 version byte + 8 length bytes = 13.
	 */
	public static final int HEADER_LENGTH = HEADER.length + 1 + 8;

	public static byte[] buildCompleteMessageFor(String message) {
		// The length counts encoded bytes, not characters: "é" is one char but two UTF-8 bytes.
		byte[] body = message.getBytes(StandardCharsets.UTF_8);
		ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + body.length).order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(HEADER).put(VERSION).putLong(body.length).put(body);
		return buffer.array();
	}
}

/*
 * Reads one framed message from a stream: a header holding a marker, a version byte and a 64-bit
 * little-endian body length, then the body. readMessageFrom checks the marker and version against
 * MessageBuilder's constants and decodes the length. It then hands both the header read and the
 * body read to readFully, which polls the stream so that one deadline bounds the whole message.
 */
package com.gartenix.agent.java.util.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Reads one message framed by MessageBuilder and returns its body.
 * Gives up when the whole message has not arrived within the given time.
 */
public class MessageReader {

	private final long timeoutMillis;

	public MessageReader(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public byte[] readMessageFrom(InputStream in) throws IOException {
		// The deadline is set once before the header is read and shared by both reads, so the
		// timeout covers the whole message, not each part.
		long deadline = System.currentTimeMillis() + timeoutMillis;

		byte[] header = readFully(in, MessageBuilder.HEADER_LENGTH, deadline);
		if (!Arrays.equals(Arrays.copyOf(header, MessageBuilder.HEADER.length), MessageBuilder.HEADER)
				|| header[MessageBuilder.HEADER.length] != MessageBuilder.VERSION) {
			throw new IOException("Bad message header");
		}

		// The length is the eight bytes right after the marker and the version byte, read
		// little-endian.
		long length = ByteBuffer.wrap(header, MessageBuilder.HEADER.length + 1, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
		// A negative length, or one above Integer.MAX_VALUE, cannot size a Java array, so it is
		// rejected before any body byte is read.
		if (length < 0 || length > Integer.MAX_VALUE) {
			throw new IOException("Bad message length " + length);
		}
		return readFully(in, (int) length, deadline);
	}

	private byte[] readFully(InputStream in, int count, long deadline) throws IOException {
		// the buffer grows as the bytes arrive, not to the announced length at once
		byte[] data = new byte[Math.min(count, 8192)];
		int done = 0;
		while (done < count) {
			// Only bytes already available are read, so read does not wait and the deadline is
			// checked between polls; when nothing is available the loop sleeps 10 ms.
			int available = in.available();
			if (available > 0) {
				if (done == data.length) {
					// A full buffer doubles, capped at count: for count 20000 it goes 8192, then
					// 16384, then 20000.
					data = Arrays.copyOf(data, (int) Math.min(count, 2L * data.length));
				}
				int read = in.read(data, done, Math.min(available, data.length - done));
				if (read < 0) {
					throw new IOException("Connection closed after " + done + " of " + count + " bytes");
				}
				done += read;
			} else if (System.currentTimeMillis() >= deadline) {
				throw new SocketTimeoutException("No complete message within " + timeoutMillis + " ms");
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// The interrupt flag is set again before the interrupt becomes an IOException,
					// so callers can still see it.
					Thread.currentThread().interrupt();
					throw new IOException("Interrupted while reading a message");
				}
			}
		}
		return data;
	}
}

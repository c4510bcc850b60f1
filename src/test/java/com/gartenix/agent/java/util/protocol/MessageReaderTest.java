/*
 * Checks the wire framing that MessageBuilder produces and that MessageReader.readMessageFrom
 * parses. It covers a body that arrives in small delayed pieces, a stream that ends before the
 * body is complete, and input that lacks the header.
 */
package com.gartenix.agent.java.util.protocol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The framing: "ZBXD", byte 1, the body length as 8 bytes little-endian, the UTF-8 body.
 */
class MessageReaderTest {

	@Test
	void headerCarriesLittleEndianLengthOfUtf8Body() {
		// The three-character string encodes to 5 UTF-8 bytes, because each é takes two bytes: 2 +
		// 1 + 2.
		byte[] message = MessageBuilder.buildCompleteMessageFor("\u00e9t\u00e9");
		// The 8-byte length field holds 5 in its first byte and zeros after it, because the field
		// is little-endian.
		byte[] expected = {'Z', 'B', 'X', 'D', 1, 5, 0, 0, 0, 0, 0, 0, 0};
		assertArrayEquals(expected, Arrays.copyOf(message, 13));
		assertEquals("\u00e9t\u00e9", new String(message, 13, 5, StandardCharsets.UTF_8));
	}

	@Test
	void readsBodyArrivingInPiecesAndLeavesTheRest() throws Exception {
		byte[] message = MessageBuilder.buildCompleteMessageFor("agent_check");
		PipedOutputStream out = new PipedOutputStream();
		PipedInputStream in = new PipedInputStream(out, 1024);
		Thread writer = new Thread(() -> {
			try {
				// The 24-byte message (13 header plus 11 body) goes out in eight 3-byte writes
				// with 20 ms pauses, so the reader must wait across several partial reads.
				for (int i = 0; i < message.length; i += 3) {
					out.write(message, i, Math.min(3, message.length - i));
					Thread.sleep(20);
				}
				// One byte past the message shows that the reader consumes exactly the announced
				// body and nothing beyond it.
				out.write('x');
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		writer.start();
		assertEquals("agent_check", new String(new MessageReader(5000L).readMessageFrom(in), StandardCharsets.UTF_8));
		writer.join(5000);
		assertEquals('x', in.read());
	}

	@Test
	void givesUpOnIncompleteMessage() {
		byte[] message = MessageBuilder.buildCompleteMessageFor("agent_check");
		// The last body byte is dropped, so the stream ends one byte short.
		ByteArrayInputStream in = new ByteArrayInputStream(message, 0, message.length - 1);
		long start = System.currentTimeMillis();
		assertThrows(SocketTimeoutException.class, () -> new MessageReader(300L).readMessageFrom(in));
		long took = System.currentTimeMillis() - start;
		// The lower bound proves the reader waited out its 300 ms limit; the upper bound proves it
		// did not hang.
		assertTrue(took >= 300 && took < 3000, "took " + took);

		// a header announcing a long body that has not arrived
		byte[] header = {'Z', 'B', 'X', 'D', 1, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x7f, 0, 0, 0, 0};
		// The little-endian length bytes give 0x7fffffff, far more than arrives, so this must also
		// end in a timeout.
		assertThrows(SocketTimeoutException.class, () -> new MessageReader(300L).readMessageFrom(new ByteArrayInputStream(header)));
	}

	@Test
	void rejectsOtherHeader() {
		byte[] plain = "agent_check\n......".getBytes(StandardCharsets.US_ASCII);
		// The input is 18 bytes, enough to fill a 13-byte header, so the failure comes from the
		// header content rather than from a timeout.
		assertThrows(IOException.class, () -> new MessageReader(300L).readMessageFrom(new ByteArrayInputStream(plain)));
	}
}

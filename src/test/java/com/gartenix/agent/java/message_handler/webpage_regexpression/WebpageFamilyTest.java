/*
 * Runs the webpage keys against the JDK's built-in HttpServer on a free loopback port. Its handler
 * answers with text that includes the requested path, so each reply shows which path was fetched.
 * A second test uses a socket that accepts connections but never answers, and the last checks host
 * and port validation.
 */
package com.gartenix.agent.java.message_handler.webpage_regexpression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenix.agent.java.main.MessageProcessor;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class WebpageFamilyTest {

	private static String reply(String request) {
		return new MessageProcessor().processMessage(request).getMessageResultString();
	}

	@Test
	void answersFromAPageOnThisHost() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Echoing the path makes the default visible: an empty path is fetched as /.
			byte[] body = ("hello world at " + exchange.getRequestURI().getPath()).getBytes();
			// The exact body length is sent as Content-Length.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String host = "127.0.0.1,";
			int port = server.getAddress().getPort();
			assertEquals("hello world at /", reply("webpage_get(" + host + "," + port + ")"));
			assertEquals("hello world at /status", reply("webpage_get(" + host + "/status," + port + ")"));
			assertTrue(reply("webpage_performance(" + host + "," + port + ")").matches("\\d+\\.\\d{4}"));
			// the match cut to the given length, or whole when shorter
			assertEquals("wor", reply("webpage_regexpression(" + host + "/," + port + ",w\\w+,3)"));
			// A length of 9 exceeds world, so the match stays whole; an empty length does the
			// same.
			assertEquals("world", reply("webpage_regexpression(" + host + "/," + port + ",w\\w+,9)"));
			assertEquals("world", reply("webpage_regexpression(" + host + "/," + port + ",w\\w+,)"));
		} finally {
			// stop(0) closes the server at once without waiting for open exchanges.
			server.stop(0);
		}
	}

	@Test
	void failsWhenThePageNeverComes() throws Exception {
		// The backlog completes the connection, but nothing reads or writes, so the client waits
		// until its own timeout and then answers FSC_ERROR.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			String request = "127.0.0.1,/," + silent.getLocalPort();
			assertEquals("FSC_ERROR", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> reply("webpage_get(" + request + ")")));
		}
	}

	@Test
	void validatesHostAndPort() {
		assertEquals("FSC_NOTSUPPORTED", reply("webpage_get(example.com)"));
		// 70000 is above the port range of 0 to 65535.
		assertEquals("FSC_NOTSUPPORTED", reply("webpage_get(127.0.0.1,/,70000)"));
		assertEquals("FSC_ERROR", reply("webpage_get"));
	}
}

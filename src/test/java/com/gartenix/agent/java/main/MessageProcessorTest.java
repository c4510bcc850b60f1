/*
 * Drives MessageProcessor directly with request strings and checks the result strings. The cases
 * are the agent's self metrics, the capabilities XML, the result codes for unknown keys and bad
 * parameters, and the counters of successful and invalid requests. Each reply builds a new
 * MessageProcessor, yet those counters carry over between instances, and the configuration comes
 * from the shared BaseConfiguration instance.
 */
package com.gartenix.agent.java.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenix.agent.java.enums.CheckType;
import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class MessageProcessorTest {

	private static String reply(String request) {
		return new MessageProcessor().processMessage(request).getMessageResultString();
	}

	@Test
	void answersTheAgentSelfMetrics() throws Exception {
		assertEquals("1", reply("agent_check"));
		assertTrue(Long.parseLong(reply("AGENT_UPTIME")) >= 0);

		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
				Socket client = new Socket("127.0.0.1", server.getLocalPort());
				Socket accepted = server.accept()) {
			// Pointing LISTEN_PORT at this test's own server socket gives the TCP session counts a
			// socket whose state the test controls.
			BaseConfiguration.getInstance().getContents().put(ConfigKey.LISTEN_PORT, String.valueOf(server.getLocalPort()));
			BaseConfiguration.getInstance().getContents().put(ConfigKey.SERVER_PORT, "10051");
			assertEquals("1", reply("agent_tcp_sessions(LISTEN)"));
			assertEquals("1", reply("agent_tcp_sessions(established)"));
		}

		String xml = reply("agent_capabilities");
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><discovery><hosts><host><capabilities><cpus><cpu>"), xml);
		assertTrue(xml.contains("<load_oid>CPU_UTILIZATION(0)</load_oid>"), xml);
		assertTrue(xml.endsWith("</system_description></capabilities></host></hosts></discovery>"), xml);
		// every key the discovery advertises is one this agent answers
		Matcher oid = Pattern.compile("_oid>(\\w+)").matcher(xml);
		while (oid.find()) {
			CheckType.fromString(oid.group(1));
		}
	}

	@Test
	void repliesWithResultCodesOnErrors() {
		assertEquals("FSC_NOTSUPPORTED", reply("no_such_key"));
		// Empty parentheses are answered as an error, while an unknown state name is answered as
		// not supported.
		assertEquals("FSC_ERROR", reply("agent_tcp_sessions()"));
		assertEquals("FSC_NOTSUPPORTED", reply("agent_tcp_sessions(DELETETCB)"));
	}

	@Test
	void countsSuccessfulAndInvalidRequests() {
		long successful = Long.parseLong(reply("agent_successful_attributes"));
		long invalid = Long.parseLong(reply("agent_invalid_attributes"));
		reply("agent_check");
		reply("agent_tcp_sessions()");
		// The three extra successes are agent_check and the counter requests counted around it.
		// The empty-parameter request is the single extra invalid one.
		assertEquals(successful + 3, Long.parseLong(reply("agent_successful_attributes")));
		assertEquals(invalid + 1, Long.parseLong(reply("agent_invalid_attributes")));
	}
}

package com.gartenix.agent.java.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gartenix.agent.java.util.protocol.MessageBuilder;
import com.gartenix.agent.java.util.protocol.MessageReader;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The -c run: answers passive checks on its socket, only to the addresses in Server.
 */
class AgentRunTest {

	@TempDir
	static Path dir;

	static int port;

	@BeforeAll
	static void startAgent() throws Exception {
		// Sets the sigar path property if it is absent; without it, main prints usage instead of
		// running the job.
		FlexAgentTest.setGate();
		port = freePort();
		String file = dir.resolve("agent.xml").toString();
		// ServerPort is just a second free port, with nothing listening on it.
		FlexAgentTest.run("-u", "ListenIP=127.0.0.1;ListenPort=" + port + ";Server=127.0.0.1;ServerPort=" + freePort()
				+ ";DisableActive=1;AgentImmediateMode=1;PidFile=" + dir.resolve("agent.pid")
				+ ";LogFile=" + dir.resolve("agent.log") + ";TempFileLocation=" + dir, "-c", file);
		// The tests rely on main returning while the agent keeps listening, because BeforeAll must
		// finish before any test runs.
		FlexAgent.main(new String[] {"-c", file});
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static Socket connectFrom(String localAddress) throws Exception {
		Socket socket = new Socket();
		// Binding the local end lets each test choose the source address that the agent sees.
		socket.bind(new InetSocketAddress(localAddress, 0));
		socket.connect(new InetSocketAddress("127.0.0.1", port), 5000);
		socket.setSoTimeout(5000);
		return socket;
	}

	@Test
	void answersServerAddress() throws Exception {
		try (Socket socket = connectFrom("127.0.0.1")) {
			socket.getOutputStream().write(MessageBuilder.buildCompleteMessageFor("agent_check"));
			byte[] reply = new MessageReader(5000L).readMessageFrom(socket.getInputStream());
			assertEquals("1", new String(reply, StandardCharsets.UTF_8));
		}
	}

	@Test
	void refusesAddressNotInServer() throws Exception {
		try (Socket socket = connectFrom("127.0.0.2")) {
			// A result of -1 means the agent closed the connection without writing anything.
			assertEquals(-1, socket.getInputStream().read());
		}
	}
}

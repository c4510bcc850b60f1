/*
 * Checks the network keys against the loopback interface and against small local servers started
 * on free ports. Interface counters are bracketed by reads of /proc/net/dev. The service checks
 * run against servers that send a full greeting line, nothing at all, or a line with no end, with
 * SOCKET_TIMEOUT_MILLISEC lowered to 500 in the shared configuration so the failing cases end
 * quickly.
 */
package com.gartenix.agent.java.message_handler.network_tcp_service_check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.MessageProcessor;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class NetworkFamilyTest {

	private static String reply(String request) {
		return new MessageProcessor().processMessage(request).getMessageResultString();
	}

	/**
	 * Takes the first number after lo: in /proc/net/dev, the bytes received, and throws when there
	 * is no lo line.
	 */
	private static long loRxBytes() throws Exception {
		for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
			if (line.trim().startsWith("lo:")) {
				return Long.parseLong(line.split(":")[1].trim().split("\\s+")[0]);
			}
		}
		throw new IllegalStateException("no lo");
	}

	// a server on 127.0.0.1 that greets each client with the banner text (none when null)
	private static ServerSocket bannerServer(String banner) throws Exception {
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(() -> {
			// Serves one client at a time until the socket is closed; closing makes accept throw,
			// the catch absorbs it, and the loop then ends.
			while (!server.isClosed()) {
				try (Socket client = server.accept()) {
					OutputStream out = client.getOutputStream();
					if (banner != null) {
						out.write(banner.getBytes());
						out.flush();
					}
					// Blocks until the client sends a byte or closes, which keeps the connection
					// open while the client reads the banner.
					client.getInputStream().read();
				} catch (Exception e) {
					// closed
				}
			}
		});
		// As a daemon, the thread does not keep the JVM running once the tests end.
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	@Test
	void answersInterfaceCountersAndLocalServices() throws Exception {
		long before = loRxBytes();
		long counted = Long.parseLong(reply("network_interface_incoming(lo)"));
		// The reply must lie between counter reads taken before and after it, since loopback
		// traffic keeps the counter rising.
		assertTrue(before <= counted && counted <= loRxBytes(), before + " " + counted);
		assertTrue(Long.parseLong(reply("network_interface_total(lo,packets)")) > 0);
		assertEquals("0", reply("network_interface_collision(lo)"));

		// Lowers the socket timeout so that the silent and partial servers fail well inside the
		// 5-second limits below.
		BaseConfiguration.getInstance().getContents().put(ConfigKey.SOCKET_TIMEOUT_MILLISEC, "500");
		try (ServerSocket smtp = bannerServer("220 mail ready\r\n"); ServerSocket silent = bannerServer(null);
				ServerSocket partial = bannerServer("220 mail")) {
			int port = smtp.getLocalPort();
			assertEquals("1", reply("network_tcp_port_check(127.0.0.1," + port + ")"));
			assertEquals("0", reply("network_listen(" + port + ")"));
			assertEquals("1", reply("network_tcp_service_check(smtp,127.0.0.1," + port + ")"));
			// The smtp greeting does not satisfy the pop check.
			assertEquals("0", reply("network_tcp_service_check(pop,127.0.0.1," + port + ")"));
			String took = reply("network_performance_tcp_service(smtp,127.0.0.1," + port + ")");
			// Elapsed time is printed with exactly four decimal places.
			assertTrue(took.matches("\\d+\\.\\d{4}"), took);
			// a server that never answers fails within the socket timeout
			assertEquals("0", assertTimeoutPreemptively(Duration.ofSeconds(5),
					() -> reply("network_tcp_service_check(smtp,127.0.0.1," + silent.getLocalPort() + ")")));
			// nor does one that stops in the middle of its line
			assertEquals("0", assertTimeoutPreemptively(Duration.ofSeconds(5),
					() -> reply("network_tcp_service_check(smtp,127.0.0.1," + partial.getLocalPort() + ")")));
		}
		// a port held by a socket that does not listen
		try (Socket holder = new Socket()) {
			holder.bind(new InetSocketAddress("127.0.0.1", 0));
			// A bound socket that never listens refuses connections, so the check answers 0; an
			// empty host is accepted rather than rejected.
			assertEquals("0", reply("network_tcp_port_check(," + holder.getLocalPort() + ")"));
		}
	}

	@Test
	void validatesTheOptions() {
		assertEquals("FSC_NOTSUPPORTED", reply("network_interface_incoming(lo,bits)"));
		assertEquals("FSC_ERROR", reply("network_interface_outgoing"));
		assertEquals("FSC_NOTSUPPORTED", reply("network_tcp_service_check(gopher)"));
		// example.com is rejected as a host for the port check.
		assertEquals("FSC_NOTSUPPORTED", reply("network_tcp_port_check(example.com,80)"));
	}
}

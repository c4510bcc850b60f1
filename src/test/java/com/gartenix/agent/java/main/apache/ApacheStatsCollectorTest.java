/*
 * Serves a recorded Apache mod_status page from a local HTTP server, points APACHE_HOST and
 * APACHE_PORT at it and runs one statistics update. It then asks MessageProcessor for apachestat
 * values. The server is stopped before those queries, so every answer comes from what the update
 * stored.
 */
package com.gartenix.agent.java.main.apache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.MessageProcessor;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

class ApacheStatsCollectorTest {

	private static String reply(String request) {
		return new MessageProcessor().processMessage(request).getMessageResultString();
	}

	@Test
	void answersApachestatFromTheStatusPage() throws Exception {
		// a page recorded from Debian's apache2 with mod_status, served where the agent asks for it
		byte[] page = getClass().getResourceAsStream("server-status.txt").readAllBytes();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/server-status", exchange -> {
			// Only /server-status?auto receives the page; any other query gets a 404 with no body,
			// so the test fails if the collector asks for a different form.
			boolean auto = "auto".equals(exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(auto ? 200 : 404, auto ? page.length : -1);
			exchange.getResponseBody().write(auto ? page : new byte[0]);
			exchange.close();
		});
		server.start();
		try {
			Configuration config = BaseConfiguration.getInstance();
			config.getContents().put(ConfigKey.APACHE_HOST, "127.0.0.1");
			config.getContents().put(ConfigKey.APACHE_PORT, String.valueOf(server.getAddress().getPort()));
			ApacheStatsCollector.getInstance().updateAllStatistics(config);
		} finally {
			server.stop(0);
		}
		// The expected figures come from the recorded page: BytesPerReq 9011.20 is BytesPerSec
		// 4505.60 divided by ReqPerSec 0.50, shown with two decimals.
		assertEquals("0.50", reply("apachestat(ReqPerSec)"));
		assertEquals("4505.60", reply("apachestat(BytesPerSec)"));
		assertEquals("9011.20", reply("apachestat(BytesPerReq)"));
		// DurationPerReq gets no value from this page, so it is answered as not supported.
		assertEquals("FSC_NOTSUPPORTED", reply("apachestat(DurationPerReq)"));
	}
}

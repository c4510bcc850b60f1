package com.gartenix.agent.java.main.stratis;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.enums.InstanceType;
import com.gartenix.agent.java.main.StandIn;
import com.gartenix.agent.java.main.stratis.beans.CloudAttributeDocument;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.configuration.ConfigEntry;
import com.gartenix.agent.java.util.configuration.Configuration;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The cloud report: each attribute run and its value posted as BSON to stubs/CloudEndpoint.java.
 */
class CloudReportTaskTest {

	@Test
	void reportArrivesWithTheAttributeValues() throws Exception {
		String mongo = Arrays.stream(StandIn.CLASS_PATH.split(File.pathSeparator)).filter(p -> p.contains("mongo-java-driver")).findFirst().get();
		int port = StandIn.freePort();
		StandIn endpoint = new StandIn("-cp", mongo, "stubs/CloudEndpoint.java", String.valueOf(port));
		try {
			endpoint.await(30, "listening on");
			ConfigEntry attribute = new ConfigEntry();
			attribute.setKey("alive");
			attribute.setValue("agent_check");
			attribute.setDescription("agent is alive");
			Configuration config = BaseConfiguration.getInstance();
			config.getContents().put(ConfigKey.ATTRIBUTES, new ArrayList<>(List.of(attribute)));
			config.getContents().put(ConfigKey.CLOUD_IP, "127.0.0.1");
			// the first port refuses: the next one is tried
			config.getContents().put(ConfigKey.EDGE_SERVICES_HTTP_PORTS, StandIn.freePort() + "," + port);
			config.getContents().put(ConfigKey.EDGE_SERVICES_HTTPS_PORTS, "18443");

			// run is called on this thread, so the post has finished before the endpoint's output
			// is awaited.
			new CloudReportTask(config, 60, InstanceType.SWEB).run();

			String document = endpoint.await(10, "document from 127.0.0.1");
			assertTrue(document.contains("\"collection\" : \"cloudmonitoring\" , \"fsedition\" : \"sweb\""), document);
			// The value 1 is agent_check's answer, and delay 60 is the interval passed to the
			// task.
			assertTrue(document.contains("\"value\" : \"1\" , \"delay\" : 60"), document);
			assertTrue(document.contains("\"operation\" : \"agent_check\""), document);
			assertTrue(document.contains("\"description\" : \"agent is alive\""), document);
			assertTrue(document.contains("\"isError\" : 0"), document);
		} finally {
			endpoint.stop();
		}
	}

	@Test
	void replyThatIsNotBsonStillCountsAsSent() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler reads the request body before replying and answers with the two bytes "ok",
		// which are not BSON.
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
		try {
			CloudTarget target = new CloudTarget("127.0.0.1", Protocol.HTTP);
			target.setHttpPorts(List.of(server.getAddress().getPort()));
			// send returning true shows that an answer which cannot be parsed as BSON is still
			// treated as delivered.
			assertTrue(new CloudSender().send(target, new CloudAttributeDocument()));
		} finally {
			server.stop(0);
		}
	}
}

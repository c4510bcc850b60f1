package com.gartenix.agent.java.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two running agents (-c) against stubs/MonitoringServer.java: heartbeats, an active check whose value
 * is sent at once (AgentImmediateMode 1) or stored in files and forwarded in a batch (AgentImmediateMode 0),
 * and the new lines of a log file, each sent once.
 */
class ServerReportingTest {

	@TempDir
	static Path dir;

	static StandIn server;
	static final List<StandIn> agents = new ArrayList<>();
	static int immediatePort;
	static Path log;

	@BeforeAll
	static void start() throws Exception {
		int serverPort = StandIn.freePort();
		Path checks = dir.resolve("checks.txt");
		// The log starts with one line, so the first read has something to send.
		log = Files.writeString(dir.resolve("app.log"), "first line\n");
		// Each line is key:refresh:lastlogsize:itemid, the layout the parser reads from the right;
		// an empty lastlogsize parses as 0.
		Files.writeString(checks, "agent_check:1::11\nfilesystem_logreader(" + log + "):1::12\n");
		server = new StandIn("stubs/MonitoringServer.java", String.valueOf(serverPort), checks.toString());
		// The agents start only after the server prints that it is listening, so their first
		// connection finds it.
		server.await(30, "listening on");
		immediatePort = startAgent("immediate", 1, serverPort);
		startAgent("stored", 0, serverPort);
	}

	static int startAgent(String host, int mode, int serverPort) throws Exception {
		Path temp = Files.createDirectories(dir.resolve(host));
		String file = temp.resolve("agent.xml").toString();
		int port = StandIn.freePort();
		// AgentStoreCount 0 lets the stored agent complete a file for forwarding without waiting
		// for a count of values; PingPeriod 1000 sets the heartbeat interval reported in the
		// heartbeat line.
		String settings = "Hostname=" + host + ";AgentImmediateMode=" + mode + ";AgentStoreCount=0;PingPeriod=1000"
				+ ";RefreshActiveChecks=5;ListenIP=127.0.0.1;ListenPort=" + port + ";Server=127.0.0.1;ServerPort=" + serverPort
				+ ";PidFile=" + temp.resolve("agent.pid") + ";LogFile=" + temp.resolve("agent.log") + ";TempFileLocation=" + temp;
		// Child JVMs receive the sigar path as a -D flag, because a property set in this JVM is
		// not passed on to them.
		String gate = "-D" + FlexAgentTest.SIGAR_PATH + "=/usr/lib/jni";
		// The -u run must exit within 60 s, since the -c process started next reads the file it
		// writes.
		assertTrue(new StandIn(gate, "-cp", StandIn.CLASS_PATH, FlexAgent.class.getName(), "-u", settings, "-c", file).waitFor(60));
		agents.add(new StandIn(gate, "-cp", StandIn.CLASS_PATH, FlexAgent.class.getName(), "-c", file));
		return port;
	}

	@AfterAll
	static void stop() throws Exception {
		for (StandIn agent : agents) {
			agent.stop();
		}
		server.stop();
	}

	@Test
	void heartbeatReceived() throws Exception {
		// Matching "port=" with the trailing comma picks the immediate agent's heartbeat and
		// excludes any port that merely starts with the same digits.
		String heartbeat = server.await(30, "heartbeat {", "port=" + immediatePort + ",");
		assertTrue(heartbeat.contains("os=linux") && heartbeat.contains("pingperiod=1000") && heartbeat.contains("from=127.0.0.1"), heartbeat);
	}

	@Test
	void valueSentAtOnce() throws Exception {
		server.await(150, "value from 127.0.0.1 {host=immediate, key=agent_check, data=1, lastlogsize=0, itemid=11,");
	}

	@Test
	void valuesStoredThenForwardedInBatch() throws Exception {
		server.await(150, "batch from 127.0.0.1 {host=stored, key=agent_check, data=1, lastlogsize=0, itemid=11,");
		// A separate line announcing the batch must follow within 10 s.
		server.await(10, "batch of ");
	}

	@Test
	void newLogLinesSentOnce() throws Exception {
		String value = "value from 127.0.0.1 {host=immediate, key=filesystem_logreader(" + log + "), data=";
		server.await(150, value + "first line,");
		Files.writeString(log, "second line\n", StandardOpenOption.APPEND);
		server.await(30, value + "second line,");
		// Waiting 3 s after the second line gives any repeat time to arrive before the counts
		// confirm that each line was sent exactly once.
		Thread.sleep(3000);
		assertEquals(1, server.count(value + "first line,"));
		assertEquals(1, server.count(value + "second line,"));
	}
}

/*
 * Runs FlexAgentManager.main in-process against an XML configuration written to a temporary
 * directory. It checks that a valid configuration writes the PID file and runs the agent start
 * command. It also checks that an invalid value makes main throw after printing the offending key.
 */
package com.gartenix.flexagent.manager.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.gartenix.agent.java.util.configuration.BaseConfiguration;

class FlexAgentManagerTest {

	@TempDir
	Path dir;

	@BeforeEach
	void clearConfiguration() {
		// The configuration is a shared singleton, so values left over from an earlier test would
		// otherwise leak into this one.
		BaseConfiguration.getInstance().getContents().clear();
	}

	@Test
	void configRunWritesPidFileAndStartsTheAgentCommand() throws Exception {
		Path marker = dir.resolve("agent-started");
		Path pidFile = dir.resolve("manager.pid");
		// The start command is a shell line whose redirect creates the marker file, so the test
		// can see that the command ran.
		Path config = writeConfig(property("ManagerPidFile", pidFile.toString())
				+ property("ManagerLogFile", dir.resolve("manager.log").toString())
				+ property("AgentServiceStart", "echo started > " + marker)
				+ property("AgentServiceStop", "true"));

		FlexAgentManager.main(new String[] { "-c", config.toString() });

		// main runs inside the test JVM, so the PID file must hold this process's own PID.
		assertEquals(String.valueOf(ProcessHandle.current().pid()), Files.readString(pidFile));
		// trim drops the newline that echo appends.
		assertEquals("started", Files.readString(marker).trim());
	}

	@Test
	void configRunRefusesAnInvalidValueNamingItsKey() throws Exception {
		Path config = writeConfig(property("DebugLevel", "9"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream original = System.out;
		// Standard output is captured because the error naming the key is printed there, not
		// carried in the exception.
		System.setOut(new PrintStream(out, true));
		try {
			assertThrows(RuntimeException.class, () -> FlexAgentManager.main(new String[] { "-c", config.toString() }));
		} finally {
			// Restoring in finally keeps later tests printing to the real console even if the
			// assertion fails.
			System.setOut(original);
		}
		assertTrue(out.toString().contains("DebugLevel"), out.toString());
	}

	private Path writeConfig(String properties) throws Exception {
		// Each call overwrites the same file name, so a test sees only its latest configuration.
		Path config = dir.resolve("flexagent.xml");
		Files.writeString(config, "<FlexAgentConfiguration><GeneralProperties>" + properties
				+ "</GeneralProperties></FlexAgentConfiguration>");
		return config;
	}

	private static String property(String key, String value) {
		return "<Property><Key>" + key + "</Key><Value>" + value + "</Value><Flags>0</Flags></Property>";
	}
}

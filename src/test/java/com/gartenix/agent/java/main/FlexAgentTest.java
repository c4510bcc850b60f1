/*
 * Runs FlexAgent.main inside the test JVM and checks what it prints and which files it writes. The
 * jobs covered are -h for usage, -v for the version, -u for writing and merging a configuration
 * file, and -t for validating one. run and runFailing swap System.out for a buffer around the call
 * and restore it in finally. AgentRunTest reuses run and setGate.
 */
package com.gartenix.agent.java.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line jobs, each run through the start class.
 */
class FlexAgentTest {

	/**
	 * This system property acts as a gate: without it main prints usage instead of running the
	 * job, as gateWithoutSigarPathFallsBackToHelp checks.
	 */
	static final String SIGAR_PATH = "org.hyperic.sigar.path";

	@TempDir
	Path dir;

	@BeforeAll
	static void setGate() {
		// A value that is already set is kept. AgentRunTest calls setGate itself, because this
		// BeforeAll runs only for this class.
		if (System.getProperty(SIGAR_PATH) == null) {
			System.setProperty(SIGAR_PATH, "/usr/lib/jni");
		}
	}

	/** Runs FlexAgent.main and returns what it printed. */
	static String run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush, plus UTF-8 on both the writing and the decoding side, lets the buffer return
		// exactly what main printed.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			FlexAgent.main(args);
		} finally {
			// The original stream is restored even when main throws, so later tests do not print
			// into this buffer.
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	static String runFailing(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			// runFailing expects main to throw a RuntimeException, as -t does for an invalid file,
			// and still returns what was printed before the throw.
			assertThrows(RuntimeException.class, () -> FlexAgent.main(args));
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	@Test
	void helpPrintsUsage() throws Exception {
		String text = run("-h");
		assertTrue(text.startsWith("usage: java -Dorg.hyperic.sigar.path=DIR -jar flexagent.jar"), text);
		assertTrue(text.contains("--config") && text.contains("--update") && text.contains("--test"), text);
	}

	@Test
	void versionPrintsVersionAndBuildTag() throws Exception {
		String text = run("-v").trim();
		assertTrue(text.matches("FlexAgent version .+ build .+"), text);
	}

	@Test
	void updateWritesFileThenKeepsBackup() throws Exception {
		String file = dir.resolve("agent.xml").toString();
		run("-u", "ListenPort=10060;Server=127.0.0.1", "-c", file);
		assertTrue(Files.readString(Path.of(file)).contains("10060"));
		// The first -u creates the file, so there is no earlier content to back up.
		assertFalse(Files.exists(Path.of(file + ".bak")));

		run("-u", "ListenPort=10061", "-c", file);
		String updated = Files.readString(Path.of(file));
		assertTrue(updated.contains("10061") && updated.contains("127.0.0.1"), updated);
		assertTrue(Files.readString(Path.of(file + ".bak")).contains("10060"));
	}

	@Test
	void updateRejectsInvalidValueAndWritesNothing() throws Exception {
		String file = dir.resolve("agent.xml").toString();
		// 99999 lies outside the TCP port range 0 to 65535, so the key is reported and no file is
		// written at all.
		String text = run("-u", "ListenPort=99999", "-c", file);
		assertTrue(text.contains("Invalid configuration key: ListenPort"), text);
		assertFalse(Files.exists(Path.of(file)));
	}

	@Test
	void updateReportsUnknownKey() throws Exception {
		String text = run("-u", "ListenPrt=10063", "-c", dir.resolve("agent.xml").toString());
		assertTrue(text.contains("Invalid configuration key: ListenPrt"), text);
	}

	@Test
	void testValidatesGoodAndBadFile() throws Exception {
		Path good = dir.resolve("good.xml");
		run("-u", "ListenPort=10062", "-c", good.toString());
		assertTrue(run("-t", "-c", good.toString()).contains("Configuration is valid"));

		Path bad = dir.resolve("bad.xml");
		// The bad file is the good one with only the port value changed to 99999, so that key
		// alone should be reported.
		Files.writeString(bad, Files.readString(good).replace(">10062<", ">99999<"));
		String text = runFailing("-t", "-c", bad.toString());
		assertEquals("Invalid configuration key: ListenPort", text.trim());
	}

	@Test
	void gateWithoutSigarPathFallsBackToHelp() throws Exception {
		String path = System.clearProperty(SIGAR_PATH);
		try {
			assertTrue(run("-t", "-c", "missing.xml").startsWith("usage: "));
		} finally {
			// The cleared value is put back here; setGate ran first, so path is not null.
			System.setProperty(SIGAR_PATH, path);
		}
	}
}

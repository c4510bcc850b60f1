/*
 * Launches a child JVM with this JVM's java binary and the given arguments, with stderr merged
 * into stdout. A daemon thread copies every printed line into a list. await polls that list every
 * 200 ms for a line containing all the given parts and fails the test on timeout, while count
 * counts the matching lines. Both synchronize on the list, because the reader thread appends to it
 * concurrently.
 */
package com.gartenix.agent.java.main;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A child java process (a stand-in of stubs/ or an agent) whose printed lines the tests wait for.
 */
public class StandIn {

	/**
	 * This is the test JVM's own class path, passed to agent processes so they load the same
	 * classes.
	 */
	public static final String CLASS_PATH = System.getProperty("java.class.path");

	private final Process process;
	private final List<String> lines = new ArrayList<>();

	public StandIn(String... javaArgs) throws Exception {
		// java.home of this JVM selects the same java binary that the tests run on.
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java"));
		command.addAll(Arrays.asList(javaArgs));
		// With stderr merged, await also sees error output, and the single reader drains both
		// streams.
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) {
					synchronized (lines) {
						lines.add(line);
					}
				}
			} catch (Exception e) {
				// the process ended
			}
		});
		// A daemon reader does not keep the test JVM alive after the child has gone.
		reader.setDaemon(true);
		reader.start();
	}

	/** The first line holding all parts, waiting at most the given seconds. */
	public String await(long seconds, String... parts) throws Exception {
		long deadline = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < deadline) {
			synchronized (lines) {
				for (String line : lines) {
					// All parts must appear in the same line, in any order.
					if (Arrays.stream(parts).allMatch(line::contains)) {
						return line;
					}
				}
			}
			Thread.sleep(200);
		}
		synchronized (lines) {
			// Failing under the lock shows every line printed so far; fail throws, so the return
			// below is not reached.
			fail("no line with " + Arrays.toString(parts) + " in " + seconds + " s; printed: " + lines);
		}
		return null;
	}

	public long count(String... parts) {
		synchronized (lines) {
			return lines.stream().filter(line -> Arrays.stream(parts).allMatch(line::contains)).count();
		}
	}

	/**
	 * Returns a port that the OS assigned and then released, for a server or agent to bind next.
	 */
	public static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	public boolean waitFor(long seconds) throws Exception {
		return process.waitFor(seconds, TimeUnit.SECONDS);
	}

	/**
	 * destroy asks the process to end, and destroyForcibly follows if it is still running after 10
	 * s.
	 */
	public void stop() throws Exception {
		process.destroy();
		if (!process.waitFor(10, TimeUnit.SECONDS)) {
			process.destroyForcibly();
		}
	}
}

/*
 * Compares the host keys with what the Linux /proc files report, so the expected values are only
 * available on Linux, and checks host_run under settings in the shared BaseConfiguration. The
 * host_run test changes ENABLE_REMOTE_COMMANDS and TIMEOUT in that singleton's map, so it sets
 * remote commands back to 0 at its end for the tests that follow.
 */
package com.gartenix.agent.java.message_handler.host_run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.MessageProcessor;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HostFamilyTest {

	private static String reply(String request) {
		return new MessageProcessor().processMessage(request).getMessageResultString();
	}

	private static String proc(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get("/proc", file))).trim();
	}

	@Test
	void answersWhatProcShows() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// Times are compared with a tolerance of 2 seconds, since the reply and the reference are
		// read at slightly different moments.
		assertEquals(now, Long.parseLong(reply("host_local_time")), 2);
		assertEquals(Double.parseDouble(proc("uptime").split(" ")[0]), Long.parseLong(reply("host_uptime")), 2);
		// Pulls the number on the btime line out of the whole stat file; (?s) lets .* cross line
		// breaks.
		String btime = proc("stat").replaceAll("(?s).*\nbtime (\\d+).*", "$1");
		assertEquals(Long.parseLong(btime), Long.parseLong(reply("host_boottime")), 2);
		assertEquals(proc("sys/kernel/hostname"), reply("host_name"));
		assertTrue(reply("host_information").startsWith("Linux " + proc("sys/kernel/osrelease") + " "));
		assertTrue(Integer.parseInt(reply("host_connected_users")) >= 0);
	}

	@Test
	void runsCommandsOnlyWhenEnabledAndWithinTheTimeout() {
		Map<ConfigKey, Object> config = BaseConfiguration.getInstance().getContents();
		config.put(ConfigKey.ENABLE_REMOTE_COMMANDS, "0");
		assertEquals("FSC_NOTSUPPORTED", reply("host_run(echo hello)"));
		config.put(ConfigKey.ENABLE_REMOTE_COMMANDS, "1");
		config.put(ConfigKey.TIMEOUT, "1");
		// A quick echo returns its output with the trailing newline removed.
		assertEquals("hello world", reply("host_run(echo hello world)"));
		assertEquals("FSC_ERROR", reply("host_run"));
		// sleep 3 outlives the one-second TIMEOUT, so the reply must be FSC_ERROR well before the
		// 4-second limit of assertTimeoutPreemptively.
		assertEquals("FSC_ERROR", assertTimeoutPreemptively(Duration.ofSeconds(4), () -> reply("host_run(sleep 3)")));
		config.put(ConfigKey.ENABLE_REMOTE_COMMANDS, "0");
	}

	@Test
	void windowsOnlyKeysAreNotSupportedHere() {
		assertEquals("FSC_NOTSUPPORTED", reply("windows_service_status(Spooler)"));
		assertEquals("FSC_NOTSUPPORTED", reply("windows_perfmon"));
	}
}

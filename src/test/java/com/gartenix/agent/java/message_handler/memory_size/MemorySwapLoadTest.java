/*
 * Checks the memory, swap and load keys against /proc/meminfo and /proc/loadavg, and checks that
 * missing or unknown options answer FSC_ERROR or FSC_NOTSUPPORTED.
 */
package com.gartenix.agent.java.message_handler.memory_size;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gartenix.agent.java.main.MessageProcessor;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class MemorySwapLoadTest {

	private static String reply(String request) {
		return new MessageProcessor().processMessage(request).getMessageResultString();
	}

	/**
	 * meminfo lists sizes in kB, so the matched number is multiplied by 1024 to compare with
	 * replies in bytes; for example, MemTotal: 16000 kB gives 16384000.
	 */
	private static long meminfoBytes(String field) throws Exception {
		Matcher m = Pattern.compile(field + ":\\s+(\\d+) kB").matcher(new String(Files.readAllBytes(Paths.get("/proc/meminfo"))));
		m.find();
		return Long.parseLong(m.group(1)) * 1024;
	}

	@Test
	void answersMemorySwapAndLoadAsProcShowsThem() throws Exception {
		assertEquals(meminfoBytes("MemTotal"), Long.parseLong(reply("memory_size(total)")));
		double used = Double.parseDouble(reply("memory_size(pused)"));
		// pused and pfree are read in separate requests, so they need only sum to 100 within 0.02.
		assertEquals(100.0, used + Double.parseDouble(reply("memory_size(pfree)")), 0.02);
		assertEquals(meminfoBytes("SwapTotal"), Long.parseLong(reply("swap_size(,total)")));
		// swap_size with no options answers the same as an empty first option with total.
		assertEquals(reply("swap_size(,total)"), reply("swap_size"));
		// swap_in and swap_out only have to parse as whole numbers.
		Long.parseLong(reply("swap_in"));
		Long.parseLong(reply("swap_out"));

		String[] loadavg = new String(Files.readAllBytes(Paths.get("/proc/loadavg"))).split(" ");
		// The third field of loadavg is the 15-minute average; 0.1 allows for change between the
		// two reads.
		assertEquals(Double.parseDouble(loadavg[2]), Double.parseDouble(reply("system_load(avg15)")), 0.1);
		assertEquals(reply("system_load(avg1)"), reply("system_load"));
	}

	@Test
	void validatesTheOptions() {
		assertEquals("FSC_ERROR", reply("memory_size"));
		assertEquals("FSC_NOTSUPPORTED", reply("memory_size(buffers)"));
		assertEquals("FSC_NOTSUPPORTED", reply("swap_size(,half)"));
		assertEquals("FSC_NOTSUPPORTED", reply("system_load(avg2)"));
	}
}

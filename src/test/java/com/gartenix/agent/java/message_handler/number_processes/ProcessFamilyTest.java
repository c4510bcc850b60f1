/*
 * Compares process counts and per-user memory with the numeric entries of /proc, allowing for
 * processes that start or end while the test runs, and checks that unknown options are rejected.
 */
package com.gartenix.agent.java.message_handler.number_processes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenix.agent.java.main.MessageProcessor;

import java.io.File;

import org.junit.jupiter.api.Test;

class ProcessFamilyTest {

	private static String reply(String request) {
		return new MessageProcessor().processMessage(request).getMessageResultString();
	}

	private static int procCount() {
		// Counts the numeric directory names in /proc, one per process.
		return new File("/proc").list((dir, name) -> name.matches("\\d+")).length;
	}

	@Test
	void countsProcessesAndTheirMemory() {
		int before = procCount();
		int counted = Integer.parseInt(reply("number_processes"));
		int after = procCount();
		// Processes may start or end between reads, so the reply must fall between the smaller and
		// the larger count, widened by 5 each way.
		assertTrue(Math.min(before, after) - 5 <= counted && counted <= Math.max(before, after) + 5, before + " " + counted);
		String user = System.getProperty("user.name");
		int mine = Integer.parseInt(reply("number_processes(," + user + ")"));
		assertTrue(mine >= 1 && mine <= counted);
		assertEquals("0", reply("number_processes(,no-such-user)"));
		// The third option is a process state, and at least one process must be sleeping.
		assertTrue(Integer.parseInt(reply("number_processes(,,sleep)")) >= 1);
		// This JVM is itself a java process of the current user, so the count is at least 1.
		assertTrue(Integer.parseInt(reply("number_processes(java," + user + ")")) >= 1);
		assertEquals("0", reply("number_processes(no-such-program)"));

		double sum = Double.parseDouble(reply("process_memory(," + user + ",sum)"));
		double max = Double.parseDouble(reply("process_memory(," + user + ",max)"));
		// sum can never be below max, and max must exceed this JVM's heap total from
		// Runtime.totalMemory.
		assertTrue(sum >= max && max > Runtime.getRuntime().totalMemory(), sum + " " + max);
		// a user without processes has none of each
		assertEquals(0, Double.parseDouble(reply("process_memory(,no-such-user,avg)")));
		assertEquals("0", reply("process_memory(,no-such-user,min)"));
		assertEquals("0", reply("process_memory(,no-such-user,max)"));
	}

	@Test
	void validatesTheOptions() {
		// Four options are one too many, and dead is not an accepted state.
		assertEquals("FSC_NOTSUPPORTED", reply("number_processes(,,,java)"));
		assertEquals("FSC_NOTSUPPORTED", reply("number_processes(,,dead)"));
		assertEquals("FSC_NOTSUPPORTED", reply("process_memory(,,median)"));
	}
}

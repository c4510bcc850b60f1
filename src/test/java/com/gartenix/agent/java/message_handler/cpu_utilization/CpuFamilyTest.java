/*
 * Exercises the CPU keys end to end by sending request strings through a fresh MessageProcessor
 * and parsing the text reply, plus one direct check of the moving-average arithmetic in
 * CpuUtilizationHistory. The sampling test must start CpuUtilizationTimer and let it run a few
 * seconds before asking, since the replies come from the samples it collects. Unknown options are
 * expected to answer FSC_NOTSUPPORTED.
 */
package com.gartenix.agent.java.message_handler.cpu_utilization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenix.agent.java.main.MessageProcessor;

import org.junit.jupiter.api.Test;

class CpuFamilyTest {

	/**
	 * Builds a new processor for each request, so no processor instance is shared between calls.
	 */
	private static String reply(String request) {
		return new MessageProcessor().processMessage(request).getMessageResultString();
	}

	@Test
	void answersCpuFiguresFromTheOneSecondSamples() throws Exception {
		CpuUtilizationTimer timer = new CpuUtilizationTimer();
		timer.scheduleCpuStatsCollection();
		// 3.5 seconds leaves room for several one-second samples before the timer is cancelled;
		// every reply asserted below is read only after it stops.
		Thread.sleep(3500);
		timer.cancel();

		double idle = Double.parseDouble(reply("cpu_utilization(0,idle,avg1)"));
		assertTrue(idle >= 0 && idle <= 100, "idle " + idle);
		// the states of all CPUs together are the average of the CPUs, not their sum
		double all = 0;
		for (String state : new String[] {"user", "system", "nice", "idle", "iowait"}) {
			all += Double.parseDouble(reply("cpu_utilization(all," + state + ")"));
		}
		// The lower bound of 80 allows for time in states this loop does not ask for, and the
		// upper bound leaves 0.1 for rounding.
		assertTrue(all > 80 && all < 100.1, "all states " + all);
		// An empty option list is expected to answer exactly as all, system, avg1 does.
		assertEquals(reply("cpu_utilization(all,system,avg1)"), reply("cpu_utilization()"));

		assertTrue(Long.parseLong(reply("cpu_interrupts")) >= 0);
		assertEquals("FSC_NOTSUPPORTED", reply("cpu_switches"));
	}

	@Test
	void movesTheAverageWindowPastItsOldestEntry() {
		CpuUtilizationHistory history = new CpuUtilizationHistory();
		for (int i = 0; i < 100; i++) {
			history.update(CpuState.USER, i);
		}
		// the last 60 entries average 69.5; adding 100 drops 40 from the window
		assertEquals(70.5, history.calculateAverageCpuUtilization(CpuState.USER, CpuAverageType.AVG1, 69.5, 100), 1e-9);
	}

	@Test
	void rejectsUnknownOptions() {
		assertEquals("FSC_NOTSUPPORTED", reply("cpu_utilization(999)"));
		assertEquals("FSC_NOTSUPPORTED", reply("cpu_utilization(0,busy)"));
		assertEquals("FSC_NOTSUPPORTED", reply("cpu_utilization(0,user,avg2)"));
	}
}

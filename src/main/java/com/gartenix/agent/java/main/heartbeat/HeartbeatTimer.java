/*
 * Runs heartbeats on a background timer: scheduleHeartbeats reads the ping period from the
 * configuration and schedules a HeartbeatTask to start at once and repeat at a fixed rate.
 */
package com.gartenix.agent.java.main.heartbeat;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.sigar.SigarHolder;

import java.util.Timer;

public class HeartbeatTimer extends Timer {

	private Configuration config;
	private static final String periodKey = decodeString(decodeChars("rCg})"));

	public HeartbeatTimer(Configuration config) {
		// Passing true makes the timer thread a daemon, so it never keeps the JVM alive by itself.
		super(HeartbeatTimer.class.getSimpleName(), true);
		this.config = config;
	}

	public void scheduleHeartbeats() {
		final long heartbeatPeriod = config.getValueAsLong(ConfigKey.PING_PERIOD, periodKey);

		// Timer reads the period as milliseconds and throws IllegalArgumentException if it is not
		// positive; each call adds another task.
		scheduleAtFixedRate(new HeartbeatTask(config, SigarHolder.getInstance()), 0L, heartbeatPeriod);
	}

	

	private static char[] decodeChars(final String w) {

		final char[] x = w.toCharArray();
		if (x.length < 2) {
			x[0] ^= 25;
		}
		return x;
	}

	/**
	 * Each char is XORed with one of five keys chosen by index mod 5.
	 */
	private static String decodeString(final char[] chars) {

		final char[] c = chars;
		for (int i = 0, L = c.length; i < L; ++i) {
			switch (i % 5) {
			case 0:
				c[i] ^= 68;
				break;
			case 1:
				c[i] ^= 115;
				break;
			case 2:
				c[i] ^= 87;
				break;
			case 3:
				c[i] ^= 77;
				break;
			default:
				c[i] ^= 25;
			}
		}
		return new String(c).intern();

	}
}

package com.gartenix.agent.java.util.time;

/**
 * Time helpers.
 */
public final class TimeUtils {

	private TimeUtils() {
	}

	/**
	 * @return the current Unix time in seconds
	 */
	public static int getNow() {
		return (int) (System.currentTimeMillis() / 1000L);
	}
}

package com.gartenix.agent.java.util.process;

import com.gartenix.agent.java.util.configuration.Configuration;

/**
 * Keeps the statistics of a monitored process, refreshed by a timer.
 */
public interface ProcessMonitor {

	void updateAllStatistics(Configuration config) throws Exception;

	/**
	 * Returns the value stored by the last update, by name.
	 */
	String getStatistic(String name);
}

package com.gartenix.agent.java.util.process;

import com.gartenix.agent.java.util.configuration.Configuration;

import java.util.Map;

/**
 * Takes one sample of a monitored process's statistics, by name.
 */
public interface MetricCollector {

	/**
	 * Keys are statistic names. Values are kept as text.
	 */
	Map<String, String> collectSample(Configuration config);
}

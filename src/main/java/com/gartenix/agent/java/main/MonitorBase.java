/*
 * Holds the latest sample from a metric collector. updateAllStatistics swaps in the whole new map
 * with one atomic set, so getStatistic reads one complete sample and never a mix of two.
 */
package com.gartenix.agent.java.main;

import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.process.MetricCollector;
import com.gartenix.agent.java.util.process.ProcessMonitor;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps the last sample of a metric collector; a timer updates it while
 * message handlers read it.
 */
public abstract class MonitorBase implements ProcessMonitor
{
	private final MetricCollector collector;
	/**
	 * Starts as an empty map, so a lookup made before the first update returns null rather than
	 * failing.
	 */
	private final AtomicReference<Map<String, String>> statistics = new AtomicReference<Map<String, String>>(Collections.<String, String>emptyMap());

	protected MonitorBase(MetricCollector collector)
	{
		this.collector = collector;
	}

	@Override
	public void updateAllStatistics(Configuration config)
	{
		statistics.set(collector.collectSample(config));
	}

	@Override
	public String getStatistic(String name)
	{
		return statistics.get().get(name);
	}
}

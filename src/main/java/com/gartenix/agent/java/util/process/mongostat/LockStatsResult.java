package com.gartenix.agent.java.util.process.mongostat;

import java.util.HashMap;
import java.util.Map;

/**
 * The lock entries of one serverStatus sample, by database.
 */
public class LockStatsResult {
	private final Map<String, LockEntry> stat = new HashMap<String, LockEntry>();

	public Map<String, LockEntry> getStat() {
		return stat;
	}
}

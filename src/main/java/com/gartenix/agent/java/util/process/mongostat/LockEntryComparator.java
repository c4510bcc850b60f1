package com.gartenix.agent.java.util.process.mongostat;

import java.util.Comparator;

/**
 * Orders lock entries by their total lock time, the busiest last.
 */
public class LockEntryComparator implements Comparator<LockEntry> {

	@Override
	public int compare(LockEntry a, LockEntry b) {
		return Long.compare(a.getRead() + a.getWrite(), b.getRead() + b.getWrite());
	}
}

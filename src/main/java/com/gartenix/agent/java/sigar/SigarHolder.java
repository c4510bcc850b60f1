package com.gartenix.agent.java.sigar;

import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarProxy;
import org.hyperic.sigar.SigarProxyCache;

/**
 * Holds the one Sigar proxy the agent shares between its threads.
 */
public final class SigarHolder {

	// how long a value read through the proxy is reused, in milliseconds
	private static final int CACHE_EXPIRE = 100;

	private static final SigarProxy INSTANCE = SigarProxyCache.newInstance(new Sigar(), CACHE_EXPIRE);

	private SigarHolder() {
	}

	public static SigarProxy getInstance() {
		return INSTANCE;
	}
}

package com.gartenix.agent.java.message_handler.network;

import com.gartenix.agent.java.sigar.SigarHolder;

import java.util.Timer;

/**
 * Timer that refreshes the friendly names of the network adapters (Windows only).
 */
public class FriendlyNameTimer extends Timer {

	private static final long PERIOD_MILLIS = 60000L;

	public FriendlyNameTimer() {
		super(FriendlyNameTimer.class.getSimpleName(), true);
	}

	public void scheduleNetAdapterFriendlyNameMapUpdates() {
		scheduleAtFixedRate(new NetAdapterNameTask(SigarHolder.getInstance()), 0, PERIOD_MILLIS);
	}
}

package com.gartenix.agent.java.main;

/**
 * Shutdown hook that tells the waiting agent to stop.
 */
public class ShutdownHandler implements Runnable {

	private volatile boolean running = true;

	public boolean keepRunning() {
		return running;
	}

	@Override
	public void run() {
		running = false;
	}
}

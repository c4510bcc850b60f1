/*
 * A daemon Timer that runs its one task at a fixed rate, the first run starting at once.
 * Scheduling twice throws, since a TimerTask can be on only one schedule.
 */
package com.gartenix.agent.java.main.stratis;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the cloud report task at a fixed period.
 */
public class StratisAttributeTimer extends Timer {
	private final TimerTask task;
	private final long periodMilliSec;

	public StratisAttributeTimer(TimerTask task, long periodMilliSec) {
		super(StratisAttributeTimer.class.getSimpleName(), true);
		this.task = task;
		this.periodMilliSec = periodMilliSec;
	}

	public void scheduleStatsCollection() {
		scheduleAtFixedRate(task, 0, periodMilliSec);
	}
}

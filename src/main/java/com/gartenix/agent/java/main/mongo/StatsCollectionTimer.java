package com.gartenix.agent.java.main.mongo;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;

import java.util.Timer;

/**
 * Extends Timer. Use this class to collect the stats by creating an instance and calling scheduleStatsCollection
 * with a stats task and period.
 * 
 */
public class StatsCollectionTimer extends Timer
{
	private final StatsTask task;
	private final long periodMilliSec;

	public StatsCollectionTimer(StatsTask task, long periodMilliSec)
	{
		super(StatsCollectionTimer.class.getSimpleName(), true);
		
		this.task = task;
		this.periodMilliSec = periodMilliSec;

		if(MongoMonitor.guardFlag == true)
		{
			AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
		}
	}

	public void scheduleStatsCollection()
	{
		boolean varGuardFlag = MongoMonitor.guardFlag;
		
		scheduleAtFixedRate(task, 0, periodMilliSec);
		
		if(AbstractMessageHandler.flag == true)
		{
			MongoMonitor.guardFlag = !varGuardFlag;
		}
		
	}

	public void stopCollection()
	{
		this.cancel();
	}
	
	
}

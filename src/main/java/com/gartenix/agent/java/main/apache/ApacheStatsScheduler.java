/*
 * Runs one ApacheStatsTask on a daemon timer at a fixed rate, starting at once.
 */
package com.gartenix.agent.java.main.apache;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;

import java.util.Timer;

public class ApacheStatsScheduler extends Timer{
	private final ApacheStatsTask task;
	private final long periodMilliSec;
	

	public ApacheStatsScheduler(ApacheStatsTask task,long periodMilliSec) {
		super(ApacheStatsScheduler.class.getSimpleName(),true);
		int toggle=ApacheStatsCollector.toggleFlag;
		this.task=task;
		this.periodMilliSec=periodMilliSec;
		// A nonzero toggleFlag inverts the shared AbstractMessageHandler.flag at construction.
		if(toggle!=0){
			AbstractMessageHandler.flag=!AbstractMessageHandler.flag;
		}
	}
	
	public void scheduleStatsCollection(){
		int toggle=ApacheStatsCollector.toggleFlag;
		scheduleAtFixedRate(task, 0, periodMilliSec);
		// Increments toggleFlag, from its value read before scheduling, only while the shared flag
		// is set.
		if(AbstractMessageHandler.flag){
			toggle++;
			ApacheStatsCollector.toggleFlag=toggle;
		}
	}
	
	public void stopCollection(){
		// A cancelled Timer cannot schedule again.
		this.cancel();
	}
	

}

/*
 * Holds one eagerly built monitor whose statistics come from an ApacheStatCollector using a
 * PageRetriever; callers reach it only through getInstance.
 */
package com.gartenix.agent.java.main.apache;

import com.gartenix.agent.java.main.MonitorBase;
import com.gartenix.agent.java.message_handler.webpage_get.PageRetriever;
import com.gartenix.agent.java.util.process.ProcessMonitor;
import com.gartenix.agent.java.util.process.apachestat.ApacheStatCollector;

public class ApacheStatsCollector extends MonitorBase{
	
	private final static ProcessMonitor INSTANCE=new ApacheStatsCollector();
	/**
	 * ApacheStatsScheduler reads this and increments it.
	 */
	public static int toggleFlag=0;
	private ApacheStatsCollector() {
		super(new ApacheStatCollector(new PageRetriever()));
	}
	
	public static ProcessMonitor getInstance(){
		return INSTANCE;
	}
}

package com.gartenix.agent.java.main.mongo;

import com.gartenix.agent.java.main.MonitorBase;
import com.gartenix.agent.java.util.process.ProcessMonitor;
import com.gartenix.agent.java.util.process.mongostat.MongoStatSampler;

/**
 * Wrapping singleton class for all MongoDB monitoring functionality.
 */
public class MongoMonitor extends MonitorBase
{
	/** The Singleton instance */
	private static final ProcessMonitor INSTANCE = new MongoMonitor();
	
	/** The guard flag. */
	public static boolean guardFlag = false;

	/**
	 * Gets the instance.
	 *
	 * @return the instance
	 */
	public static ProcessMonitor getInstance()
	{
		return INSTANCE;
	}


	/**
	* Private Constructor to prevent external instantiation
	*/
	private MongoMonitor()
	{
		super(new MongoStatSampler());
	}


}

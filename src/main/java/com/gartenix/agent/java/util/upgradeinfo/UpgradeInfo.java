package com.gartenix.agent.java.util.upgradeinfo;

/**
 * Status and time of the last upgrade of the agent.
 */
public interface UpgradeInfo {
	/**
	 * Both values are returned as text.
	 */
	String getLastUpgradeStatus();

	String getLastUpgradeTime();
}

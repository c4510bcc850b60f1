package com.gartenix.agent.java.main.data_sender;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.util.configuration.Configuration;

/**
 * Creates the data sender and the completed file index once and shares them.
 */
public class EntryFileFactory {
	private static DataSender dataSender;
	private static CompletedEntryFile completedEntryFile;

	/**
	 * @return a sender that stores values in files when AgentImmediateMode is 0, else one that sends them at once
	 */
	public static synchronized DataSender getOrCreateDataSender(Configuration config) {
		if (null == dataSender) {
			if (config.getValueAsInt(ConfigKey.AGENT_IMMEDIATE_MODE) == 0) {
				dataSender = new FileDataSender(config, new FileStoreAndForward(config));
			} else {
				dataSender = new SocketDataSender(config);
			}
		}
		return dataSender;
	}

	public static synchronized CompletedEntryFile getOrCreateCompletedEntryFile(Configuration config) {
		if (null == completedEntryFile) {
			completedEntryFile = new FileDataStore(config);
		}
		return completedEntryFile;
	}
}

package com.gartenix.agent.java.main.data_sender;

/**
 * Index of the completed files waiting to be sent, oldest first.
 */
public interface CompletedEntryFile {
	void storeDataTo(String message);

	/**
	 * @return the name of the oldest completed file, or "" if there is none
	 */
	String getNextFileName();

	void removeNextFileName();
}

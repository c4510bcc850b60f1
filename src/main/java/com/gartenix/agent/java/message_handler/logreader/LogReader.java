package com.gartenix.agent.java.message_handler.logreader;

import java.util.List;

import com.gartenix.agent.java.main.exceptions.AgentException;

/**
 * Reads the new records of a log for an active check.
 */
public interface LogReader {

	/**
	 * Returns only records not returned by earlier calls.
	 */
	List<String> readRecords() throws AgentException;
}

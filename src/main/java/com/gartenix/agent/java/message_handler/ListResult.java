package com.gartenix.agent.java.message_handler;

import java.util.LinkedList;
import java.util.List;

/**
 * A result of several records, handed out one per call of getMessageResult().
 */
public class ListResult extends MessageResultBase {

	private final LinkedList<String> results = new LinkedList<String>();

	public void addResults(List<String> records) {
		results.addAll(records);
	}

	@Override
	public boolean hasMoreResults() {
		return !results.isEmpty();
	}

	@Override
	public String getMessageResult() {
		return results.poll();
	}
}

package com.gartenix.agent.java.util.process;

/**
 * Receives the output lines of a running process.
 */
public interface DataListener {

	void processData(Object data);

	/**
	 * Receives the process's error output, kept apart from its normal output.
	 */
	void processErrorData(Object data);
}

package com.gartenix.agent.java.util.process;

/**
 * Receives the progress of a process task.
 */
public interface ProcessStatusListener {

	void taskBegin();

	void taskEnd();

	/**
	 * The message describes why the task failed.
	 */
	void taskFailed(String message);

	void taskInterrupted(String message);
}

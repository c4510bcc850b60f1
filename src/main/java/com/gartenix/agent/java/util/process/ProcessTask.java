package com.gartenix.agent.java.util.process;

/**
 * A process run that can be cancelled and reports its return code.
 */
public interface ProcessTask extends Runnable {

	void cancel();

	/**
	 * Exit code of the process that was run.
	 */
	int getReturnCode();
}

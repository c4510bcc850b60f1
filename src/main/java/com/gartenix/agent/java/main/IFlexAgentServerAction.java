/*
 * Common contract of the actions chosen from the parsed command line.
 */
package com.gartenix.agent.java.main;

import org.apache.commons.cli.CommandLine;

public interface IFlexAgentServerAction {

	void executeAction(CommandLine commandLine) throws Exception;
}

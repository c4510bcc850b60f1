/*
 * One manager action, run once with the parsed command line.
 */
package com.gartenix.flexagent.manager.main;

import org.apache.commons.cli.CommandLine;

public interface IFlexAgentManagerAction {

	void executeAction(CommandLine commandLine) throws Exception;
}

/*
 * Hands the command line unchanged to the agent's own VersionAction, which does the work.
 */
package com.gartenix.flexagent.manager.main;

import org.apache.commons.cli.CommandLine;

public class VersionAction implements IFlexAgentManagerAction {

	@Override
	public void executeAction(CommandLine commandLine) throws Exception {
		new com.gartenix.agent.java.main.VersionAction().executeAction(commandLine);
	}
}

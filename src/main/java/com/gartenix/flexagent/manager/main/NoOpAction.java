/*
 * An action that does nothing and ignores the command line.
 */
package com.gartenix.flexagent.manager.main;

import org.apache.commons.cli.CommandLine;

public class NoOpAction implements IFlexAgentManagerAction {

	@Override
	public void executeAction(CommandLine commandLine) {
	}
}

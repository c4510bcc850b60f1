/*
 * Entry point: parses the arguments, then runs the action the factory picks for them, letting any
 * exception end the program.
 */
package com.gartenix.flexagent.manager.main;

import org.apache.commons.cli.CommandLine;

public class FlexAgentManager {

	public static void main(String[] args) throws Exception {
		CommandLine commandLine = new FlexAgentManagerArguments().parseAndEvaluateCommandLine(args);
		FlexAgentManagerActionFactory.getAction(commandLine).executeAction(commandLine);
	}
}

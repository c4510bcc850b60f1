/*
 * Entry point: parses the arguments, gets the matching action and runs it; any exception
 * propagates out of main.
 */
package com.gartenix.agent.java.main;

import org.apache.commons.cli.CommandLine;

public class FlexAgent {

	public static void main(String[] args) throws Exception {
		CommandLine cl = new FlexAgentArguments().parseAndEvaluateCommandLine(args);
		FlexAgentActionFactory.getAction(cl).executeAction(cl);
	}
}

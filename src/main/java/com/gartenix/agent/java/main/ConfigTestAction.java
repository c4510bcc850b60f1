/*
 * Runs the test option. It stores the command line and the file named by -c in inherited fields,
 * then calls the inherited loadConfiguration with the reader, initializer and validator passed to
 * the super constructor. The confirmation is printed only if loading throws nothing, and nothing
 * is started.
 */
package com.gartenix.agent.java.main;

import com.gartenix.agent.java.enums.AgentOption;
import com.gartenix.agent.java.util.configuration.ConfigInitializer;
import com.gartenix.agent.java.util.configuration.ConfigReader;
import com.gartenix.agent.java.util.configuration.ConfigValidator;

import org.apache.commons.cli.CommandLine;

/**
 * Reads, completes and validates a configuration file; starts nothing.
 */
public class ConfigTestAction extends AbstractAgentAction {

	public ConfigTestAction(ConfigReader reader, ConfigInitializer initializer, ConfigValidator validator) {
		super(reader, initializer, validator);
	}

	@Override
	public void executeAction(CommandLine commandLine) throws Exception {
		this.commandLine = commandLine;
		fileName = commandLine.getOptionValue(AgentOption.CONFIG.getShortOption());

		loadConfiguration();

		System.out.println("Configuration is valid: " + fileName);
	}
}

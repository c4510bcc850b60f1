/*
 * Defines the agent's command-line options, each with a one-letter name, a long name, whether a
 * value follows it, and its help text. The getters are read when options are parsed and when a
 * value is looked up, as ConfigTestAction does with the short name of CONFIG.
 */
package com.gartenix.agent.java.enums;

public enum AgentOption {
	CONFIG("c", "config", true, "runs the agent with this configuration file"),
	UPDATE("u", "update", true, "updates the configuration file with \"Key=value;Key=value\""),
	STRATIS("s", "stratis", true, "runs the agent in Stratis mode with this configuration file"),
	HELP("h", "help", false, "prints this help text"),
	TEST("t", "test", false, "tests the configuration file given with -c"),
	VERSION("v", "version", false, "prints the version and build tag");

	private final String shortOption;
	private final String longOption;
	/**
	 * True for config, update and stratis, which each need a value after the option; help, test
	 * and version stand alone.
	 */
	private final boolean arguments;
	private final String helpText;

	private AgentOption(String shortOption, String longOption, boolean arguments, String helpText) {
		this.shortOption = shortOption;
		this.longOption = longOption;
		this.arguments = arguments;
		this.helpText = helpText;
	}

	public String getShortOption() {
		return shortOption;
	}

	public String getLongOption() {
		return longOption;
	}

	public boolean hasArguments() {
		return arguments;
	}

	public String getHelpText() {
		return helpText;
	}
}

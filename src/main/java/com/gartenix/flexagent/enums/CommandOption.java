package com.gartenix.flexagent.enums;

/**
 * Command-line options of the manager: each pairs a short and a long flag with whether a value
 * follows and its help text; only CONFIG takes a value.
 */
public enum CommandOption {
	CONFIG("c", "config", true, "the configuration file of the agent and its manager"),
	HELP("h", "help", false, "prints this help text"),
	VERSION("v", "version", false, "prints the version and build tag");

	private final String shortOption;
	private final String longOption;
	/**
	 * True only for CONFIG, which expects the file after its flag.
	 */
	private final boolean arguments;
	private final String helpText;

	private CommandOption(String shortOption, String longOption, boolean arguments, String helpText) {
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

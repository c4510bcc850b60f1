/*
 * Maps each process-count option to its Sigar state letter; ALL has no letter, so getProcState
 * returns null for it.
 */
package com.gartenix.agent.java.enums;

/**
 * The process states that number_processes counts, with Sigar's state letters.
 */
public enum ProcessStateOption {
	ALL(null), RUN('R'), SLEEP('S'), ZOMB('Z');

	private final Character procState;

	ProcessStateOption(Character procState) {
		this.procState = procState;
	}

	public String getOptionName() {
		return name().toLowerCase();
	}

	public Character getProcState() {
		return procState;
	}

	/**
	 * Matches the lower-cased constant name exactly: "zomb" finds ZOMB, while "Zomb", an unknown
	 * name or null gives null.
	 */
	public static ProcessStateOption getOptionEnum(String optionName) {
		for (ProcessStateOption option : values()) {
			if (option.getOptionName().equals(optionName)) {
				return option;
			}
		}
		return null;
	}
}

/*
 * Swap figures a request may name in lower case; getOptionEnum returns the matching constant, or
 * null when none matches exactly.
 */
package com.gartenix.agent.java.message_handler.swap_size;

/**
 * The swap_size options.
 */
public enum SwapMetric {
	TOTAL, FREE, USED, PUSED, PFREE;

	public static boolean toggleState;

	public String getOptionName() {
		return name().toLowerCase();
	}

	public static SwapMetric getOptionEnum(String optionName) {
		for (SwapMetric option : values()) {
			if (option.getOptionName().equals(optionName)) {
				return option;
			}
		}
		return null;
	}
}

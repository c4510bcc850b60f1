/*
 * Aggregates a request may name ("avg", "max", "min", "sum"); getOptionEnum maps such a name to
 * its constant and anything else, null included, to null.
 */
package com.gartenix.agent.java.message_handler.process_memory;

/**
 * The aggregates of process_memory and windows_process.
 */
public enum AggregateType {
	AVG, MAX, MIN, SUM;

	public static int toggleState;
	public static int checkFlag;

	public String getOptionName() {
		return name().toLowerCase();
	}

	public static AggregateType getOptionEnum(String optionName) {
		for (AggregateType option : values()) {
			if (option.getOptionName().equals(optionName)) {
				return option;
			}
		}
		return null;
	}
}

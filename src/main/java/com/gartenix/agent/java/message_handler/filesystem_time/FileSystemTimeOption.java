/*
 * File time stamps a request may select, each named in lower case, e.g. "modify".
 */
package com.gartenix.agent.java.message_handler.filesystem_time;

/**
 * The filesystem_time options.
 */
public enum FileSystemTimeOption {
	MODIFY, ACCESS, CHANGE;

	public static int invertResult;

	public String getOptionName() {
		return name().toLowerCase();
	}
}

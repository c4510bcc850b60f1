/*
 * Maps each constant to the key that getName() returns, which callers pass to System.getProperty.
 */
package com.gartenix.agent.java.enums;

/**
 * The Java system properties the agent reads.
 */
public enum SystemProperty {
	OS_NAME("os.name"),
	OS_ARCH("os.arch"),
	OS_VERSION("os.version"),
	FILE_SEPARATOR("file.separator"),
	SUN_ARCH_DATA_MODEL("sun.arch.data.model");

	private final String name;

	SystemProperty(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

package com.gartenix.agent.java.enums;

/**
 * The kinds of storage the discovery reports.
 */
public enum StorageType {
	FIXED_DISK("FixedDisk"),
	NETWORK_DISK("NetworkDisk"),
	RAM_DISK("RamDisk");

	private final String name;

	StorageType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

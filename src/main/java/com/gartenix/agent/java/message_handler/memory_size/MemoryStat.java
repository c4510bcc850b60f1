/*
 * Memory figures a request may select, each named by its lowercased constant, such as "available"
 * or "pused".
 */
package com.gartenix.agent.java.message_handler.memory_size;

/**
 * The memory_size options.
 */
public enum MemoryStat {
	TOTAL, FREE, USED, PFREE, PUSED, AVAILABLE, BUFFERS, CACHED, SHARED;

	public static int statFlag;

	public String getOptionName() {
		return name().toLowerCase();
	}
}

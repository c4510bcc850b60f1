/*
 * File-system size figures a request may select, each named in lower case, PFREE as "pfree".
 */
package com.gartenix.agent.java.message_handler.filesystem_size;

/**
 * The filesystem_size options.
 */
public enum FileSystemSizeOption {
	TOTAL, FREE, USED, PFREE, PUSED;

	public static int invertResult;

	public String getOptionName() {
		return name().toLowerCase();
	}
}

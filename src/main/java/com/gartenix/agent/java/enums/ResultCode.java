package com.gartenix.agent.java.enums;

/**
 * The replies that stand for a request that gave no value.
 */
public enum ResultCode {
	FSC_ERROR,
	FSC_NOTSUPPORTED,
	FSC_EOF;

	public String getOptionName() {
		return name();
	}
}

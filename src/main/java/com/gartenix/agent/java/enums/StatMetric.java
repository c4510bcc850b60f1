package com.gartenix.agent.java.enums;

/**
 * The Apache statistics read from the machine-readable server-status page:
 * the pattern whose first group is the value, and the name it is requested under.
 */
public enum StatMetric {
	REQS_PER_SEC("ReqPerSec", "ReqPerSec: ([-+.0-9eE]+)"),
	BYTES_PER_SEC("BytesPerSec", "BytesPerSec: ([-+.0-9eE]+)"),
	BYTES_PER_REQ("BytesPerReq", "BytesPerReq: ([-+.0-9eE]+)");

	private final String name;
	private final String pattern;

	private StatMetric(String name, String pattern) {
		this.name = name;
		this.pattern = pattern;
	}

	public String getName() {
		return name;
	}

	public String getPattern() {
		return pattern;
	}
}

package com.gartenix.agent.java.enums;

/**
 * Edition of the Stratis instance, sent as the fsedition of each cloud report.
 */
public enum InstanceType {
	UNKNOWN("unknown"), SMONGO("smongo"), SWEB("sweb"), SAPP("sapp");

	private final String type;

	private InstanceType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}

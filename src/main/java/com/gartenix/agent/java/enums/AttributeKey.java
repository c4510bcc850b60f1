/*
 * Names the fields of the cloud attribute document; getName gives the stored spelling, which can
 * differ from the constant, as CLOUD_ATTRIBUTE_RESULT is written "attributeResults".
 */
package com.gartenix.agent.java.enums;

/**
 * Field names of the cloud attribute document.
 */
public enum AttributeKey implements NamedKey {
	IP("ip"), COLLECTION("collection"), FSEDITION("fsedition"), CLOUD_ATTRIBUTE_RESULT("attributeResults"), CLOUD_MONITORING("cloudmonitoring");

	private final String name;

	private AttributeKey(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}

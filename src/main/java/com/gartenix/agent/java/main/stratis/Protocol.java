package com.gartenix.agent.java.main.stratis;

/**
 * Protocol of a web request, named as in its URL scheme.
 */
public enum Protocol {
	HTTP("http"), HTTPS("https");

	public static int guardFlag;

	private final String name;

	private Protocol(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

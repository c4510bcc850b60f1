/*
 * Carries the cloud endpoint's address. The ip and protocol are fixed at construction, while the
 * HTTP and HTTPS port lists are set afterwards and stay null until their setters run.
 */
package com.gartenix.agent.java.main.stratis;

import java.util.List;

/**
 * Address of the cloud endpoint: its IP, protocol and ports.
 */
public class CloudTarget {
	private final String ip;
	private final Protocol protocol;
	private List<Integer> httpPorts;
	private List<Integer> httpsPorts;

	public CloudTarget(String ip, Protocol protocol) {
		this.ip = ip;
		this.protocol = protocol;
	}

	public String getIp() {
		return ip;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public List<Integer> getHttpPorts() {
		return httpPorts;
	}

	public void setHttpPorts(List<Integer> httpPorts) {
		this.httpPorts = httpPorts;
	}

	public void setHttpsPorts(List<Integer> httpsPorts) {
		this.httpsPorts = httpsPorts;
	}
}

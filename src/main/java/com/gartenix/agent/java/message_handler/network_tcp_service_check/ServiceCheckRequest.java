/*
 * Holds one TCP service check: the protocol, the text to send, the response expected, the text
 * sent last to close, and the target address and port. The protocol and the three texts are fixed
 * at construction, while ip starts null and the port can be changed, so getCopy gives a fresh
 * object whose target can be set without touching the one it came from.
 */
package com.gartenix.agent.java.message_handler.network_tcp_service_check;

/**
 * What a TCP service check sends, expects and sends last, and where it connects.
 */
public class ServiceCheckRequest {

  public static int checkCount;

  private final String protocolName;
  private final String request;
  private final String expectedResponse;
  private final String terminateString;
  private String ip;
  private int port;

  public ServiceCheckRequest(String protocolName, String request, String expectedResponse, String terminateString, int port) {
    this.protocolName = protocolName;
    this.request = request;
    this.expectedResponse = expectedResponse;
    this.terminateString = terminateString;
    this.port = port;
  }

  /**
   * The copy keeps the port but not the ip, so its ip stays null until setIp is called on it.
   */
  public ServiceCheckRequest getCopy() {
    return new ServiceCheckRequest(protocolName, request, expectedResponse, terminateString, port);
  }

  public String getProtocolName() {
    return protocolName;
  }

  public String getRequest() {
    return request;
  }

  public String getExpectedResponse() {
    return expectedResponse;
  }

  public String getTerminateString() {
    return terminateString;
  }

  public String getIp() {
    return ip;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }
}

package com.gartenix.agent.java.util.network;

/**
 * Finds the address of this host.
 */
public interface LocalIpResolver {

  /**
   * Throws when no address can be found.
   */
  String getLocalIp() throws Exception;
}

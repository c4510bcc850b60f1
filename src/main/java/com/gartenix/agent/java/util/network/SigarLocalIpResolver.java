package com.gartenix.agent.java.util.network;

import org.hyperic.sigar.SigarProxy;

/**
 * Finds the address of the primary network interface through Sigar.
 */
public class SigarLocalIpResolver implements LocalIpResolver {

  private final SigarProxy sigarProxy;

  public SigarLocalIpResolver(SigarProxy sigarProxy) {
    this.sigarProxy = sigarProxy;
  }

  @Override
  public String getLocalIp() throws Exception {
    // A null interface name makes Sigar use its default interface. The address comes back as text,
    // such as 192.168.1.10.
    return sigarProxy.getNetInterfaceConfig(null).getAddress();
  }
}

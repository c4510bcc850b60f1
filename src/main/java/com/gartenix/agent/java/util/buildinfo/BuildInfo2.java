package com.gartenix.agent.java.util.buildinfo;

/**
 * Version and build tag of the running agent.
 */
public interface BuildInfo2 {
    String getBuildTag();

    String getLongBuildTag();

    String getVersion();
}

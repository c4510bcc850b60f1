package com.gartenix.agent.java.util.buildinfo;

/**
 * Version and build tag of the running agent.
 */
public interface VersionInfo {
    String getBuildTag();

    /**
     * A longer form of the build tag.
     */
    String getLongBuildTag();

    String getVersion();
}

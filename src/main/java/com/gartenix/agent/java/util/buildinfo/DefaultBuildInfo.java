package com.gartenix.agent.java.util.buildinfo;

/**
 * The build info read from the agent's own jar manifest.
 */
public class DefaultBuildInfo extends BuildInfo {
}

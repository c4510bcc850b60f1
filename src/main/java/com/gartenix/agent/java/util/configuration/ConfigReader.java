package com.gartenix.agent.java.util.configuration;

import java.util.Map;

import com.gartenix.agent.java.enums.ConfigKey;

/**
 * Reads a configuration file into a map of configuration values.
 */
public interface ConfigReader {
    void read(String fileName, Map<ConfigKey, Object> contents);
}

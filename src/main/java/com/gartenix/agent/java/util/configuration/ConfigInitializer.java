package com.gartenix.agent.java.util.configuration;

import java.util.Map;

import com.gartenix.agent.java.enums.ConfigKey;

/**
 * Fills the configuration values that are missing or empty with their defaults.
 */
public interface ConfigInitializer {
    void setDefaultIfEmpty(Map<ConfigKey, Object> map);
}

package com.gartenix.agent.java.util.configuration;

import java.util.List;

import com.gartenix.agent.java.enums.ConfigKey;

/**
 * Checks a configuration and returns the keys whose values are invalid.
 */
public interface ConfigValidator {
    List<ConfigKey> validate(Configuration config);
}

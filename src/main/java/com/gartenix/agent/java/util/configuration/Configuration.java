/*
 * Contract for the agent's configuration store: values are read by key as a raw object, a string,
 * an int or a long, several of those reads accept a fallback given as text even for numbers, and
 * getContents and setContents expose or replace the whole key map at once.
 */
package com.gartenix.agent.java.util.configuration;

import java.util.Map;

import com.gartenix.agent.java.enums.ConfigKey;

/**
 * The configuration values of the agent, keyed by ConfigKey.
 */
public interface Configuration {
    String GLOBAL_PROP_FILE_DEFAULT = "conf/global.properties";
    String FSEDITION_FILE_DEFAULT = "conf/fsedition";

    String getConfigFileName();

    void setConfigFileName(String configFileName);

    Object getValue(ConfigKey key);

    String getValueAsString(ConfigKey key);

    String getValueAsString(ConfigKey key, String defaultValue);

    int getValueAsInt(ConfigKey key);

    int getValueAsInt(ConfigKey key, String defaultValue);

    long getValueAsLong(ConfigKey key);

    long getValueAsLong(ConfigKey key, String defaultValue);

    Map<ConfigKey, Object> getContents();

    void setContents(Map<ConfigKey, Object> contents);

    boolean valueIsSpecified(String value);
}

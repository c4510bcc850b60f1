/*
 * Checks DefaultSettings and DefaultConfigValidator together: defaults fill only absent or empty
 * values, and the validator returns exactly the keys whose values break its rules.
 */
package com.gartenix.agent.java.util.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import com.gartenix.agent.java.enums.ConfigKey;

class ConfigRulesTest {

    @Test
    void defaultsFillOnlyWhatIsMissingAndPassTheValidator() {
        Map<ConfigKey, Object> contents = new TreeMap<ConfigKey, Object>();
        contents.put(ConfigKey.DEBUG_LEVEL, "5");
        // An empty string counts as missing, so this key gets the default 10050.
        contents.put(ConfigKey.LISTEN_PORT, "");

        new DefaultSettings().setDefaultIfEmpty(contents);

        assertEquals("5", contents.get(ConfigKey.DEBUG_LEVEL));
        assertEquals("10050", contents.get(ConfigKey.LISTEN_PORT));
        assertEquals("10051", contents.get(ConfigKey.SERVER_PORT));
        assertEquals(List.of(), validate(contents));
    }

    @Test
    void validatorNamesEachInvalidKey() {
        Map<ConfigKey, Object> contents = new TreeMap<ConfigKey, Object>();
        contents.put(ConfigKey.DEBUG_LEVEL, "9");
        // 65536 is one past the largest port number.
        contents.put(ConfigKey.SERVER_PORT, "65536");
        contents.put(ConfigKey.AGENT_IMMEDIATE_MODE, "2");
        contents.put(ConfigKey.TIMEOUT, "three");
        new DefaultSettings().setDefaultIfEmpty(contents);

        // Defaults leave the four bad values in place, so exactly these four keys must be named.
        assertEquals(Arrays.asList(ConfigKey.AGENT_IMMEDIATE_MODE, ConfigKey.DEBUG_LEVEL, ConfigKey.SERVER_PORT,
                ConfigKey.TIMEOUT), validate(contents));
    }

    private static List<ConfigKey> validate(Map<ConfigKey, Object> contents) {
        // The validator reads the shared BaseConfiguration singleton, so the map is installed
        // there first, and it replaces the singleton's contents for any later test as well.
        BaseConfiguration.getInstance().setContents(contents);
        return new DefaultConfigValidator().validate(BaseConfiguration.getInstance());
    }
}

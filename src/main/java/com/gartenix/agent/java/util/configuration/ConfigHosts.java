/*
 * Reads server hosts and the port from a Configuration. getAllConfigHosts splits the SERVER value
 * on commas and drops entries equal to a decoded constant, and getFirstConfigHost picks the first
 * of those. getConfigPort reads SERVER_PORT as an int. Constants are decoded once at class load by
 * toXorChars followed by xorToString.
 */
package com.gartenix.agent.java.util.configuration;

import java.util.ArrayList;
import java.util.List;

import com.gartenix.agent.java.enums.ConfigKey;

public class ConfigHosts {

    private static final String emptyValue = xorToString(toXorChars("L"));

    /**
     * Builds array that contains all Configuration Hosts configured
     * @return All Hosts sourced from 'Configuration'
     */
    public static String[] getAllConfigHosts(Configuration c) {
        String[] result = null;

        // When SERVER is unspecified the result stays null, not an empty array, so callers must
        // check for null.
        if (true == c.valueIsSpecified(c.getValueAsString(ConfigKey.SERVER))) {
            List<String> hosts = new ArrayList<String>();
            for (String host : c.getValueAsString(ConfigKey.SERVER).split(",")) {
                // The check uses the untrimmed entry, and only kept entries are trimmed; for
                // example, "a, b" yields "a" and "b".
                if (false == host.equals(emptyValue))
                    hosts.add(host.trim());
            }
            result = hosts.toArray(new String[hosts.size()]);
        }
        return result;
    }

    /**
     * @return the First Configuration Host sourced from 'Configuration'
     */
    public static String getFirstConfigHost(Configuration c) {
        String result = null;
        String hosts[] = getAllConfigHosts(c);
        // A null or empty host list gives null.
        if ((null != hosts) && (hosts.length > 0)) {
            result = hosts[0x00];
        }
        return result;
    }

    /**
     * @return the Configuration's Port as an 'int' (zero if not-specified)
     */
    public static int getConfigPort(Configuration c) {
        int result = 0;
        // Zero means the port is not specified.
        if (true == c.valueIsSpecified(c.getValueAsString(ConfigKey.SERVER_PORT))) {
            result = c.getValueAsInt(ConfigKey.SERVER_PORT);
        }
        return result;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        // A one-character string gets an extra XOR with 0x28 here, before the positional pass.
        if (chars.length < 2)
            chars[0x00] ^= 0x28;

        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int x = 0, l = chars.length, m = 0x05; x < l; x++) {
            // The key repeats every five characters, so index 5 uses the same key as index 0
            // (0x44).
            switch (x % m) {
            case 0x00:
                chars[x] ^= 0x44;
                break;
            case 0x01:
                chars[x] ^= 0x14;
                break;
            case 0x02:
                chars[x] ^= 0x24;
                break;
            case 0x03:
                chars[x] ^= 0x4E;
                break;
            default:
                chars[x] ^= 0x28;
                break;
            }
        }
        return new String(chars).intern();
    }
}

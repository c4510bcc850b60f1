/*
 * Reads the SERVER and SERVER_PORT keys of a Configuration and turns them into a host list, a
 * first host and a port number. SERVER holds a comma-separated list, and each piece that does not
 * exactly equal a fixed constant is trimmed and kept. The two private helpers build that constant
 * once, when the class loads, by XORing its characters with fixed keys.
 */
package com.gartenix.agent.java.util.configuration;

import java.util.ArrayList;
import java.util.List;

import com.gartenix.agent.java.enums.ConfigKey;

public class ConfigurationHosts {
    private final static String blankHost = xorString(xorChars("\u007f"));

    public static String[] getAllConfigurationHosts(Configuration config) {
        String[] ret = null;
        // Returns null, not an empty array, when SERVER is absent, not a String, or empty.
        if (config.valueIsSpecified(config.getValueAsString(ConfigKey.SERVER))) {
            List<String> hosts = new ArrayList<String>();
            String[] cands = config.getValueAsString(ConfigKey.SERVER).split(",");
            for (String host : cands) {
                // The piece is compared before trimming; for "a, b,c" the split gives "a", " b"
                // and "c", and the kept hosts are "a", "b" and "c".
                if (!host.equals(blankHost)) {
                    hosts.add(host.trim());
                }
            }
            ret = hosts.toArray(new String[hosts.size()]);
        }
        return ret;
    }

    public static String getFirstConfigurationHost(Configuration config) {
        String[] allHosts = getAllConfigurationHosts(config);
        String firsthost = null;
        // Stays null when SERVER gives no list or every piece was dropped.
        if (null != allHosts) {
            if (allHosts.length > 0) {
                firsthost = allHosts[0];
            }
        }
        return firsthost;
    }


    public static int getConfigurationPort(Configuration config) {
        // Returns 0 when SERVER_PORT is unset or empty; otherwise getValueAsInt's parsing and
        // MAX_VALUE fallback apply.
        int port = 0;
        if (config.valueIsSpecified(config.getValueAsString(ConfigKey.SERVER_PORT))) {
            port = config.getValueAsInt(ConfigKey.SERVER_PORT);
        }
        return port;

    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        // Only one-character strings get this extra XOR with 48; an empty input fails here because
        // chars[0] is accessed.
        if (chars.length < 2) {
            chars[0] ^= (char) 48;
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        final int prime = 5;
        int h = chars.length;
        // Each character is XORed in place with a key chosen by its index mod 5, so indices 0 and
        // 5 share key 111.
        for (int i = 0; i < h; i++) {
            switch (i % prime) {
                case 0:
                    chars[i] ^= (char) 111;
                    break;
                case 1:
                    chars[i] ^= (char) 32;
                    break;
                case 2:
                    chars[i] ^= (char) 50;
                    break;
                case 3:
                    chars[i] ^= (char) 7;
                    break;
                default:
                    chars[i] ^= (char) 48;
                    break;
            }
        }
        return new String(chars).intern();
    }

}

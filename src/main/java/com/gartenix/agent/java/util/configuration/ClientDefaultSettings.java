package com.gartenix.agent.java.util.configuration;

import com.gartenix.agent.java.enums.ConfigKey;
import java.util.Map;

public class ClientDefaultSettings extends DefaultSettings {

    /*
     * Define obfuscated constants used throughout configuration settings
     */
    private static final String[] decodedValues = new String[]{
        /*[0]*/deobfuscateChars(obfuscateString("\"f")),
        /*[1]*/deobfuscateChars(obfuscateString(";\"{b_r:sj\u0011s3xf_r:sj\u0011s3xf^x9q")),
        /*[2]*/deobfuscateChars(obfuscateString(";\"{b_r:sj\u0011s3xf_r:sj\u0011s3xf^d?r"))};

    /**
     * @see
     * com.gartenix.agent.java.util.configuration.ConfigInitializer#setDefaultIfEmpty
     * (java.util.Map)
     */
    @Override
    public void setDefaultIfEmpty(Map<ConfigKey, Object> map) {
        // Each call writes only when the key maps to null or an empty string.
        setDefaultIfEmpty(map, ConfigKey.GLOBAL_PROP_FILE, Configuration.GLOBAL_PROP_FILE_DEFAULT);
        setDefaultIfEmpty(map, ConfigKey.FSEDITION_FILE, Configuration.FSEDITION_FILE_DEFAULT);
        setDefaultIfEmpty(map, ConfigKey.COLLECTION_PERIOD, decodedValues[0]);
        setDefaultIfEmpty(map, ConfigKey.LOG_FILE, decodedValues[1]);

        setDefaultIfEmpty(map, ConfigKey.DEBUG_LEVEL, "3");
        setDefaultIfEmpty(map, ConfigKey.LOG_FILE_SIZE, "1");

        setDefaultIfEmpty(map, ConfigKey.PID_FILE, decodedValues[2]);

        setMongoDefaults(map);
        setApacheDefaults(map);
    }

    /**
     * Only a one-character input is changed here, XORed with 112; longer strings come back as an
     * unchanged char array.
     */
    private static char[] obfuscateString(String inputString) {
        char[] outChars = new String(inputString).toCharArray();
        if (outChars.length < 2) {
            outChars[0] = (char) (outChars[0] ^ 112);
        }
        return outChars;
    }

    /**
     * Each char is XORed in place with a key chosen by its position modulo 5 (20, 86, 22, 18,
     * 112), so position 7 uses 22. A one-character input's net XOR is 112 then 20, which is 100.
     */
    private static String deobfuscateChars(char[] chararray) {
        int charcnt = 0;
        int charlen = chararray.length;
        while (charlen > charcnt) {
            char xorchar;
            if ((charcnt % 5) == 0) {
                xorchar = (char) 20;
            } else if ((charcnt % 5) == 1) {
                xorchar = (char) 86;
            } else if ((charcnt % 5) == 2) {
                xorchar = (char) 22;
            } else if ((charcnt % 5) == 3) {
                xorchar = (char) 18;
            } else {
                xorchar = (char) 112;
            }
            chararray[charcnt] = (char) (xorchar ^ chararray[charcnt]);
            charcnt++;
        }
        return new String(chararray).intern();
    }
}

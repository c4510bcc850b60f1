package com.gartenix.agent.java.util.configuration;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.util.OsUtils;
import java.util.Map;

public class DefaultSettings implements ConfigInitializer {

    /*
     * Define obfuscated constants used throughout configuration settings
     */
    public static final String DEFAULT_INSTALL_DIR_64 = deobfuscateChars(obfuscateString("P`\u001e\nN|=0;Q3\u001c+6Y`zj\"\u0004%s"));
    public static final String DEFAULT_INSTALL_DIR_32 = deobfuscateChars(obfuscateString("P`\u001e\nN|=0;Q3\u001c+6Y`"));
    private static final String[] decodedStrings = new String[]{
        /*[0]*/deobfuscateChars(obfuscateString("\"hut\u000c=jlk")),
        /*[1]*/deobfuscateChars(obfuscateString(">2")),
        /*[2]*/deobfuscateChars(obfuscateString(">*")),
        /*[3]*/deobfuscateChars(obfuscateString("\"jro\u000f")),
        /*[4]*/deobfuscateChars(obfuscateString("u;.)Y")),
        /*[5]*/deobfuscateChars(obfuscateString("P`\u001e\nN|=0;Q3\u001c+6Y`\u0006\u00046Yk\u001b%?Rg\u0006 3RO>'6Yt;6?\u0012v\"'")),
        /*[6]*/deobfuscateChars(obfuscateString(">-/3")),
        /*[7]*/deobfuscateChars(obfuscateString("\"jro\u0008")),
        /*[8]*/deobfuscateChars(obfuscateString(">*")),
        /*[9]*/deobfuscateChars(obfuscateString("P`\u001e\nN|=0;Q3\u001c+6Y`\u0006\u00046Yk\u001b%?Rg\u0006 3RO?/;U\u007f>'6Yt;6?\u0012v\"'")),
        /*[10]*/deobfuscateChars(obfuscateString("\"jro\u0009")),
        /*[11]*/deobfuscateChars(obfuscateString(">2")),
        /*[12]*/deobfuscateChars(obfuscateString("%jrj\u000c")),
        /*[13]*/deobfuscateChars(obfuscateString("!mrk\u000b")),
        /*[14]*/deobfuscateChars(obfuscateString("\u007f5!;P{51.")),
        /*[15]*/deobfuscateChars(obfuscateString("+j")),
        /*[16]*/deobfuscateChars(obfuscateString("P`\u001e\nN|=0;Q3\u001c+6Y`\u0006\u00046Yk\u001b%?Rg\u0006$6Yk;%?Rgt23X")),
        /*[17]*/deobfuscateChars(obfuscateString("<./*\u0013u6'\"]t?,.")),
        /*[18]*/deobfuscateChars(obfuscateString("<./*\u0013u6'\"]t?,.\u0013q3,uV~\"&?Pv=#.Y")),
        /*[19]*/deobfuscateChars(obfuscateString("u6'\"]t?,.")),
        /*[20]*/deobfuscateChars(obfuscateString("\"jrj")),
        /*[21]*/deobfuscateChars(obfuscateString(">0/\"")),
        /*[22]*/deobfuscateChars(obfuscateString("%jrj\u000c")),
        /*[23]*/deobfuscateChars(obfuscateString("<./*\u0013u6'\"]t?,.\u0013u6'\"]t?,.\u0012c3&")),
        /*[24]*/deobfuscateChars(obfuscateString("P`\u001e\nN|=0;Q3\u001c+6Y`\u0006\u00046Yk\u001b%?Rg")),
        /*[25]*/deobfuscateChars(obfuscateString("P`\u001e\nN|=0;Q3\u001c+6Y`\u0006\u00046Yk\u001b%?Rg\u0006$6Yk;%?Rgt.5[")),
        /*[26]*/deobfuscateChars(obfuscateString("\u001c")),
        /*[27]*/deobfuscateChars(obfuscateString("P`\u001e\nN|=0;Q3\u001c+6Y`\u0006\u00046Yk\u001b%?Rg\u0006$6Yk;%?Rg7#4]t?0tLz>")),
        /*[28]*/deobfuscateChars(obfuscateString(">0/\"")),
        /*[29]*/deobfuscateChars(obfuscateString("P`\u001e\nN|=0;Q3\u001c+6Y`\u0006\u00046Yk\u001b%?Rg\u00066?Qc")),
        /*[30]*/deobfuscateChars(obfuscateString("<./*\u0013u6'\"]t?,.\u0013u6'\"]t?,.\u0012\u007f5%")),
        /*[31]*/deobfuscateChars(obfuscateString("<./*\u0013u6'\"]t?,.\u0013u6'\"]t?,.Qr4#=Yat.5[")),
        /*[32]*/deobfuscateChars(obfuscateString("U6'\"}t?,.")),
        /*[33]*/deobfuscateChars(obfuscateString("%j")),
        /*[34]*/deobfuscateChars(obfuscateString("\"hr")),
        /*[35]*/deobfuscateChars(obfuscateString("<./*\u0013u6'\"]t?,.\u0013u6'\"]t?,.Qr4#=Yat23X")),
        /*[36]*/deobfuscateChars(obfuscateString("P`\u001e\nN|=0;Q3\u001c+6Y`\u0006\u00046Yk\u001b%?Rg\u0006$6Yk;%?Rg7#4]t?0tP|=")),
        /*[37]*/deobfuscateChars(obfuscateString("<./*\u0013u6'\"]t?,.")),
        /*[38]*/deobfuscateChars(obfuscateString("y;4;\u001c>\u001e-([=2;*Ya3!tOz=#(\u0012c;62\u0001</1(\u0013\u007f3 uV}3bwVr(b.]a='.\u0013u6'\"]t?,.\u0012y;0z\u0011pz!5Ruu$6Yk;%?Rgt:7P")),
        /*[39]*/deobfuscateChars(obfuscateString("x3.6\u001c7r!;H3u67L<<.?Dr='4H<<.?Dr='4H=*+>\u0015")),
        /*[40]*/deobfuscateChars(obfuscateString(" jrj")),
        /*[41]*/deobfuscateChars(obfuscateString("#trt\u000c=j")),
        /*[42]*/deobfuscateChars(obfuscateString("\"jro\u000e")),
        /*[43]*/deobfuscateChars(obfuscateString("\"jro\r")),
        /*[44]*/deobfuscateChars(obfuscateString("\"jro\u000c"))};

    /*
     * Whether the agent runs on a 64-bit Windows system.
     */
    protected static boolean isWindows64Bit() {
        boolean bRet = false;

        try {
            bRet = OsUtils.isOsWindows() && OsUtils.is64();
        } catch (AgentException e) {
        }
        return bRet;
    }

    /**
     * @see
     * com.gartenix.agent.java.util.configuration.ConfigInitializer#setDefaultIfEmpty
     * (java.util.Map)
     */
    @Override
    public void setDefaultIfEmpty(Map<ConfigKey, Object> map) {
        platformDefaults:
        {
            if (OsUtils.isOsWindows()) {
                setDefaultIfEmpty(map, ConfigKey.AGENT_SERVICE_NAME, decodedStrings[32]);
                setDefaultIfEmpty(map, ConfigKey.AGENT_SERVICE_START, "");
                setDefaultIfEmpty(map, ConfigKey.AGENT_SERVICE_STOP, "");

                setDefaultIfEmpty(map, ConfigKey.JMX_DELEGATE_COMMAND, decodedStrings[5]);
                setDefaultIfEmpty(map, ConfigKey.JMX_DELEGATE_PARAMETERS, decodedStrings[21]);
                setDefaultIfEmpty(map, ConfigKey.LOG_FILE, decodedStrings[25]);
                setDefaultIfEmpty(map, ConfigKey.MANAGER_INSTALLATION_ROOT, decodedStrings[24]);
                setDefaultIfEmpty(map, ConfigKey.MANAGER_LOG_FILE, decodedStrings[36]);
                setDefaultIfEmpty(map, ConfigKey.MANAGER_PID_FILE, decodedStrings[27]);
                setDefaultIfEmpty(map, ConfigKey.PID_FILE, decodedStrings[16]);
                setDefaultIfEmpty(map, ConfigKey.TEMP_FILE_LOCATION, decodedStrings[29]);

                setEmailDelegateDefaults(map);
                setWmiDelegateDefaults(map);

                // On Windows the non-Windows defaults below only apply when the flag is set
                if (!BaseConfiguration.enabled) {
                    break platformDefaults;
                }
            }

            // Non-Windows configuration
            setDefaultIfEmpty(map, ConfigKey.AGENT_SERVICE_NAME, decodedStrings[19]);
            setDefaultIfEmpty(map, ConfigKey.AGENT_SERVICE_START, decodedStrings[38]);
            setDefaultIfEmpty(map, ConfigKey.AGENT_SERVICE_STOP, decodedStrings[39]);

            setDefaultIfEmpty(map, ConfigKey.JMX_DELEGATE_COMMAND, decodedStrings[18]);
            setDefaultIfEmpty(map, ConfigKey.JMX_DELEGATE_PARAMETERS, decodedStrings[28]);
            setDefaultIfEmpty(map, ConfigKey.LOG_FILE, decodedStrings[30]);
            setDefaultIfEmpty(map, ConfigKey.MANAGER_INSTALLATION_ROOT, decodedStrings[17]);
            setDefaultIfEmpty(map, ConfigKey.MANAGER_LOG_FILE, decodedStrings[31]);
            setDefaultIfEmpty(map, ConfigKey.MANAGER_PID_FILE, decodedStrings[35]);
            setDefaultIfEmpty(map, ConfigKey.PID_FILE, decodedStrings[23]);
            setDefaultIfEmpty(map, ConfigKey.TEMP_FILE_LOCATION, decodedStrings[37]);

            setDefaultIfEmpty(map, ConfigKey.MQSERIES_BIN_PATH, "");
        }

        setDefaultIfEmpty(map, ConfigKey.AGENT_IMMEDIATE_MODE, "1");
        setDefaultIfEmpty(map, ConfigKey.AGENT_STORE_COUNT, decodedStrings[20]);
        setDefaultIfEmpty(map, ConfigKey.AGENT_STORE_DURATION_SECONDS, decodedStrings[33]);

        setDefaultIfEmpty(map, ConfigKey.DEBUG_LEVEL, "3");
        setDefaultIfEmpty(map, ConfigKey.DISABLE_ACTIVE, "0");
        setDefaultIfEmpty(map, ConfigKey.ENABLE_REMOTE_COMMANDS, "0");
        setDefaultIfEmpty(map, ConfigKey.ENABLE_SENTINEL, "0");

        setDefaultIfEmpty(map, ConfigKey.HOSTNAME, decodedStrings[14]);

        setDefaultIfEmpty(map, ConfigKey.LOG_FILE_SIZE, "1");

        setDefaultIfEmpty(map, ConfigKey.MANAGER_DEBUG_LEVEL, "3");

        setDefaultIfEmpty(map, ConfigKey.PING_PERIOD, decodedStrings[22]);
        setDefaultIfEmpty(map, ConfigKey.REFRESH_ACTIVECHECKS, decodedStrings[34]);

        setDefaultIfEmpty(map, ConfigKey.STARTAGENTS, decodedStrings[26]);

        setDefaultIfEmpty(map, ConfigKey.TIMEOUT, "3");

        setNetworkDefaults(map);
        setJmxDelegateDefaults(map);

        setMongoDefaults(map);
        setApacheDefaults(map);

    }

    protected void setMongoDefaults(Map<ConfigKey, Object> map) {
        setDefaultIfEmpty(map, ConfigKey.MONGOSTAT_ENABLED, decodedStrings[4]);
        setDefaultIfEmpty(map, ConfigKey.MONGO_PASSWORD, "");
        setDefaultIfEmpty(map, ConfigKey.MONGO_USER, "");
        setDefaultIfEmpty(map, ConfigKey.MONGO_PORT, decodedStrings[13]);
        setDefaultIfEmpty(map, ConfigKey.MONGO_STAT_COLLECTION_PERIOD_MILLI_SEC, decodedStrings[12]);
    }

    protected void setApacheDefaults(Map<ConfigKey, Object> map) {
        setDefaultIfEmpty(map, ConfigKey.APACHE_HOST, decodedStrings[14]);
        setDefaultIfEmpty(map, ConfigKey.APACHE_STAT_ENABLED, decodedStrings[4]);
        setDefaultIfEmpty(map, ConfigKey.APACHE_PORT, decodedStrings[15]);
        setDefaultIfEmpty(map, ConfigKey.APACHE_STAT_COLLECTION_PERIOD_MILLI_SEC, decodedStrings[12]);
    }

    protected void setJmxDelegateDefaults(Map<ConfigKey, Object> map) {
        setDefaultIfEmpty(map, ConfigKey.JMX_DELEGATE_HOSTNAME, decodedStrings[0]);
        setDefaultIfEmpty(map, ConfigKey.JMX_DELEGATE_HOSTNAME_PREFIX, decodedStrings[1]);
        setDefaultIfEmpty(map, ConfigKey.JMX_DELEGATE_PORT, decodedStrings[3]);
        setDefaultIfEmpty(map, ConfigKey.JMX_DELEGATE_PORT_PREFIX, decodedStrings[2]);
        setDefaultIfEmpty(map, ConfigKey.JMX_DELEGATE_ENABLED, decodedStrings[4]);
        setDefaultIfEmpty(map, ConfigKey.RUN_JMX_DELEGATE, decodedStrings[4]);
    }

    protected void setEmailDelegateDefaults(Map<ConfigKey, Object> map) {
        setDefaultIfEmpty(map, ConfigKey.EMAIL_DELEGATE_HOSTNAME, decodedStrings[0]);
        setDefaultIfEmpty(map, ConfigKey.EMAIL_DELEGATE_HOSTNAME_PREFIX, decodedStrings[11]);
        setDefaultIfEmpty(map, ConfigKey.EMAIL_DELEGATE_PORT, decodedStrings[10]);
        setDefaultIfEmpty(map, ConfigKey.EMAIL_DELEGATE_PORT_PREFIX, decodedStrings[8]);
        setDefaultIfEmpty(map, ConfigKey.EMAIL_DELEGATE_COMMAND, decodedStrings[9]);
        setDefaultIfEmpty(map, ConfigKey.EMAIL_DELEGATE_PARAMETERS, "");
        setDefaultIfEmpty(map, ConfigKey.EMAIL_DELEGATE_ENABLED, decodedStrings[4]);
    }

    /**
     * Sets some of the default config items if they aren't already set on
     * Windows systems
     *
     * @param map
     */
    protected void setWmiDelegateDefaults(Map<ConfigKey, Object> map) {
        setDefaultIfEmpty(map, ConfigKey.WMI_DELEGATE_HOSTNAME, decodedStrings[0]);
        setDefaultIfEmpty(map, ConfigKey.WMI_DELEGATE_HOSTNAMEPREFIX, decodedStrings[1]);
        setDefaultIfEmpty(map, ConfigKey.WMI_DELEGATE_PORT, decodedStrings[7]);
        setDefaultIfEmpty(map, ConfigKey.WMI_DELEGATE_PORTPREFIX, decodedStrings[2]);
        setDefaultIfEmpty(map, ConfigKey.WMI_DELEGATE_COMMAND, decodedStrings[5]);
        setDefaultIfEmpty(map, ConfigKey.WMI_DELEGATE_PARAMETERS, decodedStrings[6]);
        setDefaultIfEmpty(map, ConfigKey.WMI_DELEGATE_ENABLED, decodedStrings[4]);
        setDefaultIfEmpty(map, ConfigKey.RUN_WMI_DELEGATE, decodedStrings[4]);
    }

    /**
     * Sets the default listen, server and manager network settings.
     *
     * @param map
     */
    protected void setNetworkDefaults(Map<ConfigKey, Object> map) {
        setDefaultIfEmpty(map, ConfigKey.LISTEN_IP, decodedStrings[41]);
        setDefaultIfEmpty(map, ConfigKey.LISTEN_PORT, decodedStrings[44]);
        setDefaultIfEmpty(map, ConfigKey.LOCAL_SOCKET_TIMEOUT_MILLISEC, decodedStrings[20]);
        setDefaultIfEmpty(map, ConfigKey.SOCKET_TIMEOUT_MILLISEC, decodedStrings[40]);
        setDefaultIfEmpty(map, ConfigKey.SERVER, "");
        setDefaultIfEmpty(map, ConfigKey.SERVER_PORT, decodedStrings[43]);
        setDefaultIfEmpty(map, ConfigKey.MANAGER_IP, decodedStrings[41]);
        setDefaultIfEmpty(map, ConfigKey.MANAGER_PORT, decodedStrings[42]);
    }

    /**
     * Set config item if it is empty to default value
     *
     * @param map
     * @param key
     * @param value
     */
    public void setDefaultIfEmpty(Map<ConfigKey, Object> map, ConfigKey key, String value) {
        String defValue = (String) map.get(key);
        boolean isNull = false;

        if (isWindows64Bit() && value.contains(DEFAULT_INSTALL_DIR_32)) {
            value = value.replace(DEFAULT_INSTALL_DIR_32, DEFAULT_INSTALL_DIR_64);
        }

        if (null == defValue || defValue.length() == 0) {
            isNull = true;
        }
        if (isNull) {
            map.put(key, value);
        }
    }

    private static char[] obfuscateString(String inputString) {
        char[] outChars = new String(inputString).toCharArray();
        if (outChars.length < 2) {
            outChars[0] = (char) (outChars[0] ^ 60);
        }
        return outChars;
    }

    private static String deobfuscateChars(char[] chararray) {
        int charcnt = 0;
        int charlen = chararray.length;
        while (charlen > charcnt) {
            char xorchar;
            if ((charcnt % 5) == 0) {
                xorchar = (char) 19;
            } else if ((charcnt % 5) == 1) {
                xorchar = (char) 90;
            } else if ((charcnt % 5) == 2) {
                xorchar = (char) 66;
            } else if ((charcnt % 5) == 3) {
                xorchar = (char) 90;
            } else {
                xorchar = (char) 60;
            }
            chararray[charcnt] = (char) (xorchar ^ chararray[charcnt]);
            charcnt++;
        }
        return new String(chararray).intern();
    }
}

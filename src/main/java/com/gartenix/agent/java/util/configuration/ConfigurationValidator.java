package com.gartenix.agent.java.util.configuration;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.OsUtils;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationValidator {
	
	private static final String[] acceptedValues = {
		decryptChars(decodeChars("dM\u0005\u0009")),
		decryptChars(decodeChars("v^\u001c\u001f\u0011"))
	};
	
    // set this to true to run validation for all the properties including delegates
	private static boolean INITIALIZE_ALL_KNOWN_PROPERTIES = false;
    
    public List<ConfigKey> validateConfiguration(Configuration config) {
        List<ConfigKey> invalidConfigKeys = new ArrayList<ConfigKey>();
        
        validateBinaryFlag(config, ConfigKey.AGENT_IMMEDIATE_MODE, invalidConfigKeys);
        validateStringUnset(config, ConfigKey.AGENT_SERVICE_NAME, invalidConfigKeys);
        validateStringUnset(config, ConfigKey.AGENT_SERVICE_START, invalidConfigKeys);
        validateStringUnset(config, ConfigKey.AGENT_SERVICE_STOP, invalidConfigKeys);
        validateIntUnset(config, ConfigKey.AGENT_STORE_COUNT, invalidConfigKeys);
        validateIntUnset(config, ConfigKey.AGENT_STORE_DURATION_SECONDS, invalidConfigKeys);
        validateDebugLevel(config, ConfigKey.DEBUG_LEVEL, invalidConfigKeys);
        validateBinaryFlag(config, ConfigKey.DISABLE_ACTIVE, invalidConfigKeys);
        validateBinaryFlag(config, ConfigKey.ENABLE_REMOTE_COMMANDS, invalidConfigKeys);
        validateBinaryFlag(config, ConfigKey.ENABLE_SENTINEL, invalidConfigKeys);
        validateStringUnset(config, ConfigKey.HOSTNAME, invalidConfigKeys);
        validateStringUnset(config, ConfigKey.LISTEN_IP, invalidConfigKeys);
        validatePortNumber(config, ConfigKey.LISTEN_PORT, invalidConfigKeys);
        validateIntUnset(config, ConfigKey.LOCAL_SOCKET_TIMEOUT_MILLISEC, invalidConfigKeys);
        validateStringUnset(config, ConfigKey.LOG_FILE, invalidConfigKeys);
        validateIntUnset(config, ConfigKey.LOG_FILE_SIZE, invalidConfigKeys);
        validateDebugLevel(config, ConfigKey.MANAGER_DEBUG_LEVEL, invalidConfigKeys);
        validateStringUnset(config, ConfigKey.MANAGER_INSTALLATION_ROOT, invalidConfigKeys);
        validateStringUnset(config, ConfigKey.MANAGER_IP, invalidConfigKeys);
        validateStringUnset(config, ConfigKey.MANAGER_LOG_FILE, invalidConfigKeys);
        validateStringUnset(config, ConfigKey.MANAGER_PID_FILE, invalidConfigKeys);
        validatePortNumber(config, ConfigKey.MANAGER_PORT, invalidConfigKeys);
        validateStringUnset(config, ConfigKey.PID_FILE, invalidConfigKeys);
        validateIntUnset(config, ConfigKey.PING_PERIOD, invalidConfigKeys);
        validateIntUnset(config, ConfigKey.REFRESH_ACTIVECHECKS, invalidConfigKeys);
        validateStringUnset(config, ConfigKey.SERVER, invalidConfigKeys);
        validatePortNumber(config, ConfigKey.SERVER_PORT, invalidConfigKeys);
        validateIntUnset(config, ConfigKey.SOCKET_TIMEOUT_MILLISEC, invalidConfigKeys);
        validateIntUnset(config, ConfigKey.STARTAGENTS, invalidConfigKeys);
        validateStringUnset(config, ConfigKey.TEMP_FILE_LOCATION, invalidConfigKeys);
        validateIntUnset(config, ConfigKey.TIMEOUT, invalidConfigKeys);
        
        if (INITIALIZE_ALL_KNOWN_PROPERTIES) {
            validateStringFlag(config, ConfigKey.RUN_JMX_DELEGATE, invalidConfigKeys);
            validateStringUnset(config, ConfigKey.JMX_DELEGATE_HOSTNAME, invalidConfigKeys);
            validateStringUnset(config, ConfigKey.JMX_DELEGATE_HOSTNAME_PREFIX, invalidConfigKeys);
            validatePortNumber(config, ConfigKey.JMX_DELEGATE_PORT, invalidConfigKeys);
            validateStringUnset(config, ConfigKey.JMX_DELEGATE_PORT_PREFIX, invalidConfigKeys);
            validateStringUnset(config, ConfigKey.JMX_DELEGATE_COMMAND, invalidConfigKeys);
            validateStringUnset(config, ConfigKey.JMX_DELEGATE_PARAMETERS, invalidConfigKeys);
            validateStringFlag(config, ConfigKey.JMX_DELEGATE_ENABLED, invalidConfigKeys);

            if (OsUtils.isOsWindows()) {
                validateStringUnset(config, ConfigKey.EMAIL_DELEGATE_HOSTNAME, invalidConfigKeys);
                validateStringUnset(config, ConfigKey.EMAIL_DELEGATE_HOSTNAME_PREFIX, invalidConfigKeys);
                validatePortNumber(config, ConfigKey.EMAIL_DELEGATE_PORT, invalidConfigKeys);
                validateStringUnset(config, ConfigKey.EMAIL_DELEGATE_PORT_PREFIX, invalidConfigKeys);
                validateStringUnset(config, ConfigKey.EMAIL_DELEGATE_COMMAND, invalidConfigKeys);
                validateStringUnset(config, ConfigKey.EMAIL_DELEGATE_PARAMETERS, invalidConfigKeys);
                validateStringFlag(config, ConfigKey.EMAIL_DELEGATE_ENABLED, invalidConfigKeys);
                
                validateStringFlag(config, ConfigKey.RUN_WMI_DELEGATE, invalidConfigKeys);
                validateStringUnset(config, ConfigKey.WMI_DELEGATE_COMMAND, invalidConfigKeys);
                validateStringUnset(config, ConfigKey.WMI_DELEGATE_HOSTNAME, invalidConfigKeys);
                validateStringUnset(config, ConfigKey.WMI_DELEGATE_HOSTNAMEPREFIX, invalidConfigKeys);
                validateStringUnset(config, ConfigKey.WMI_DELEGATE_PARAMETERS, invalidConfigKeys);
                validatePortNumber(config, ConfigKey.WMI_DELEGATE_PORT, invalidConfigKeys);
                validateStringUnset(config, ConfigKey.WMI_DELEGATE_PORTPREFIX, invalidConfigKeys);
                validateStringFlag(config, ConfigKey.WMI_DELEGATE_ENABLED, invalidConfigKeys);
                if (BaseConfiguration.enabled) {
                    validateStringUnset(config, ConfigKey.MQSERIES_BIN_PATH, invalidConfigKeys);
                }
            } else {
                validateStringUnset(config, ConfigKey.MQSERIES_BIN_PATH, invalidConfigKeys);
            }
        }
        if (AbstractMessageHandler.flag) {
            BaseConfiguration.enabled = !BaseConfiguration.enabled;
        }
        return invalidConfigKeys;
    }
    
    private void validateDebugLevel(Configuration config, ConfigKey key, List<ConfigKey> invalidConfigKeys) {
        int value = config.getValueAsInt(key);
        if (Integer.MAX_VALUE == value || ! isValidDebugLevel(value)) {
            invalidConfigKeys.add(key);
        }
    }
    
    private void validateIntUnset(Configuration config, ConfigKey key, List<ConfigKey> invalidConfigKeys) {
        int value = config.getValueAsInt(key);
        if (Integer.MAX_VALUE == value) {
            invalidConfigKeys.add(key);
        }
    }
    
    private void validateStringUnset(Configuration config, ConfigKey key, List<ConfigKey> invalidConfigKeys) {
        Object value = config.getValue(key);
        if (null == value) {
            invalidConfigKeys.add(key);
        }
    }
    
    private void validateStringFlag(Configuration config, ConfigKey key, List<ConfigKey> invalidConfigKeys) {
        String value = config.getValueAsString(key);
        if (! isAcceptedValue(value)) {
            invalidConfigKeys.add(key);
        }
    }
    
    private void validatePortNumber(Configuration config, ConfigKey key, List<ConfigKey> invalidConfigKeys) {
        int value = config.getValueAsInt(key);
        if (Integer.MAX_VALUE == value || ! isValidPort(value)) {
            invalidConfigKeys.add(key);
        }
    }
    
    private void validateBinaryFlag(Configuration config, ConfigKey key, List<ConfigKey> invalidConfigKeys) {
        int value = config.getValueAsInt(key);
        if (Integer.MAX_VALUE == value || ! isValidBinaryFlag(value)) {
            invalidConfigKeys.add(key);
        }
    } 
    
    private boolean isValidPort(int port) {
        return (0 <= port) && (65535 >= port);
    }
    
    private boolean isValidDebugLevel(int value) {
        return (0 <= value) && (6 >= value);
    }
    
    private boolean isValidBinaryFlag(int value) {
        return (0 == value) || (1 == value);
    }
    
    private boolean isAcceptedValue(String value) {
        return acceptedValues[1].equals(value) || acceptedValues[0].equals(value);
    }

	// first step of decoding an obfuscated string constant
	private static char[] decodeChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x74;
		}
		return chars;
	}

	private static String decryptChars(char[] inVal) {
		char oValue[] = inVal;
		for (int i = 0, len = oValue.length; i < len; i++) {
			int xx = 0;
			switch (i % 5) {
			case 0:
				xx = 16;
				break;
			case 1:
				xx = 63;
				break;
			case 2:
				xx = 112;
				break;
			case 3:
				xx = 108;
				break;
			default:
				xx = 116;
				break;
			}
			oValue[i] = (char) (oValue[i] ^ xx);
		}
		return new String(oValue).intern();
	}
}

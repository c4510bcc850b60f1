/*
 * Checks a ConfigValues object against a fixed list of AgentSetting keys and returns the keys that
 * fail, in the order they were checked. Each check helper reads one setting through getValueAsInt
 * or getValueAsString and appends the key to the shared list when the value fails its test. Any
 * int value equal to Integer.MAX_VALUE is rejected. Delegate settings are checked only when the
 * static INITIALIZE_ALL_KNOWN_PROPERTIES flag is true. Within that block, Windows hosts get the
 * email and WMI delegate checks and other hosts get one path check. No check stops the sequence,
 * so a single call reports every invalid key.
 */
package com.gartenix.agent.java.util.configuration;

import java.util.ArrayList;
import java.util.List;

import com.gartenix.agent.java.enums.AgentSetting;
import com.gartenix.agent.java.util.OsUtil;

public class ConfigValidator implements IConfigValidator {

	/**
	 * Static and non-final, so one value is shared by every instance. It is false unless code
	 * elsewhere sets it, and while false the whole delegate block in validate is skipped.
	 */
	protected static boolean INITIALIZE_ALL_KNOWN_PROPERTIES = false;

	@Override
	public List<AgentSetting> validate(ConfigValues configValues) {
		// A fresh list is built on each call. Each key is checked at most once per call, so the
		// result holds no duplicates.
		ArrayList<AgentSetting> invalidPropertyList = new ArrayList<AgentSetting>();
		
		
		// AGENT_IMMEDIATE_MODE
		checkBoolean(configValues,AgentSetting.AGENT_IMMEDIATE_MODE,invalidPropertyList);
		
		// AGENT_SERVICE_NAME
		checkMissingString(configValues, AgentSetting.AGENT_SERVICE_NAME, invalidPropertyList);

		// AGENT_SERVICE_START
		checkMissingString(configValues, AgentSetting.AGENT_SERVICE_START, invalidPropertyList);
	
		// AGENT_SERVICE_STOP
		checkMissingString(configValues, AgentSetting.AGENT_SERVICE_STOP, invalidPropertyList);
	
		// AGENT_STORE_COUNT
		checkMissingInt(configValues, AgentSetting.AGENT_STORE_COUNT, invalidPropertyList);

		// AGENT_STORE_DURATION_SECONDS
		checkMissingInt(configValues, AgentSetting.AGENT_STORE_DURATION_SECONDS, invalidPropertyList);

		// DEBUG_LEVEL
		checkDebugLevel(configValues,AgentSetting.DEBUG_LEVEL, invalidPropertyList);
		
		
		// DISABLE_ACTIVE
		checkBoolean(configValues,AgentSetting.DISABLE_ACTIVE, invalidPropertyList);
		
		
		// ENABLE_REMOTE_COMMANDS
		checkBoolean(configValues, AgentSetting.ENABLE_REMOTE_COMMANDS, invalidPropertyList);
		
		
		// ENABLE_SENTINEL
		checkBoolean(configValues, AgentSetting.ENABLE_SENTINEL, invalidPropertyList);
		
		
		// HOSTNAME
		checkMissingString(configValues,AgentSetting.HOSTNAME, invalidPropertyList);
		
		
		// LISTEN_IP
		checkMissingString(configValues,AgentSetting.LISTEN_IP, invalidPropertyList);
		
		
		// LISTEN_PORT
		checkPort(configValues, AgentSetting.LISTEN_PORT, invalidPropertyList);
		
		
		// LOCAL_SOCKET_TIMEOUT_MILLISEC
		checkMissingInt(configValues, AgentSetting.LOCAL_SOCKET_TIMEOUT_MILLISEC ,invalidPropertyList);
		
		
		// LOG_FILE
		checkMissingString(configValues, AgentSetting.LOG_FILE, invalidPropertyList);
		
		
		// LOG_FILE_SIZE
		checkMissingInt(configValues, AgentSetting.LOG_FILE_SIZE, invalidPropertyList);
		
		
		// MANAGER_DEBUG_LEVEL
		checkDebugLevel(configValues,AgentSetting.MANAGER_DEBUG_LEVEL, invalidPropertyList);

		
		// MANAGER_INSTALLATION_ROOT
		checkMissingString(configValues,AgentSetting.MANAGER_INSTALLATION_ROOT, invalidPropertyList);

		
		// MANAGER_IP
		checkMissingString(configValues,AgentSetting.MANAGER_IP, invalidPropertyList);
		
		
		// MANAGER_LOG_FILE
		checkMissingString(configValues,AgentSetting.MANAGER_LOG_FILE, invalidPropertyList);
		
		
		// MANAGER_PID_FILE
		checkMissingString(configValues,AgentSetting.MANAGER_PID_FILE, invalidPropertyList);
		
		
		// MANAGER_PORT
		checkPort(configValues,AgentSetting.MANAGER_PORT, invalidPropertyList);
		
		
		// PID_FILE
		checkMissingString(configValues,AgentSetting.PID_FILE,invalidPropertyList);
		
		
		// PING_PERIOD
		checkMissingInt(configValues,AgentSetting.PING_PERIOD, invalidPropertyList);
		
		
		// REFRESH_ACTIVECHECKS
		checkMissingInt(configValues,AgentSetting.REFRESH_ACTIVECHECKS, invalidPropertyList);
		
		
		// SERVER
		checkMissingString(configValues,AgentSetting.SERVER, invalidPropertyList);
		
		
		// SERVER_PORT
		checkPort(configValues,AgentSetting.SERVER_PORT , invalidPropertyList);
		
		
		// SOCKET_TIMEOUT_MILLISEC
		checkMissingInt(configValues,AgentSetting.SOCKET_TIMEOUT_MILLISEC , invalidPropertyList);
		
		
		// STARTAGENTS
		checkMissingInt(configValues,AgentSetting.STARTAGENTS , invalidPropertyList);
		
		
		// TEMP_FILE_LOCATION
		checkMissingString(configValues,AgentSetting.TEMP_FILE_LOCATION, invalidPropertyList);
		
		
		// TIMEOUT
		checkMissingInt(configValues,AgentSetting.TIMEOUT, invalidPropertyList);

		

		// Delegate enable flags here are checked as strings through checkBooleanString, unlike the
		// earlier boolean settings, which are checked as ints 0 or 1.
		if (INITIALIZE_ALL_KNOWN_PROPERTIES) {
			// RUN_JMX_DELEGATE
			checkBooleanString(configValues,AgentSetting.RUN_JMX_DELEGATE, invalidPropertyList);

			// JMX_DELEGATE_HOSTNAME
			checkMissingString(configValues,AgentSetting.JMX_DELEGATE_HOSTNAME,invalidPropertyList);

			// JMX_DELEGATE_HOSTNAME_PREFIX
			checkMissingString(configValues,AgentSetting.JMX_DELEGATE_HOSTNAME_PREFIX,invalidPropertyList);

			// JMX_DELEGATE_PORT
			checkPort(configValues,AgentSetting.JMX_DELEGATE_PORT,invalidPropertyList);

			// JMX_DELEGATE_PORT_PREFIX
			checkMissingString(configValues,AgentSetting.JMX_DELEGATE_PORT_PREFIX,invalidPropertyList);
			
			// JMX_DELEGATE_COMMAND
			checkMissingString(configValues,AgentSetting.JMX_DELEGATE_COMMAND,invalidPropertyList);
			
			// JMX_DELEGATE_PARAMETERS
			checkMissingString(configValues,AgentSetting.JMX_DELEGATE_PARAMETERS,invalidPropertyList);
		
			// JMX_DELEGATE_ENABLED
			checkBooleanString(configValues,AgentSetting.JMX_DELEGATE_ENABLED,invalidPropertyList);

			// The OS test runs on every validate call, so the set of keys checked depends on the
			// host the agent runs on.
			if (OsUtil.isOsWindows()) {
				/*
				Windows-only settings
				*/
				
				// EMAIL_DELEGATE_HOSTNAME
				checkMissingString(configValues,AgentSetting.EMAIL_DELEGATE_HOSTNAME,invalidPropertyList);

				// EMAIL_DELEGATE_HOSTNAME_PREFIX
				checkMissingString(configValues,AgentSetting.EMAIL_DELEGATE_HOSTNAME_PREFIX,invalidPropertyList);

				// EMAIL_DELEGATE_PORT
				checkPort(configValues,AgentSetting.EMAIL_DELEGATE_PORT,invalidPropertyList);

				// EMAIL_DELEGATE_PORT_PREFIX
				checkMissingString(configValues,AgentSetting.EMAIL_DELEGATE_PORT_PREFIX,invalidPropertyList);
				
				// EMAIL_DELEGATE_COMMAND
				checkMissingString(configValues,AgentSetting.EMAIL_DELEGATE_COMMAND,invalidPropertyList);
				
				// EMAIL_DELEGATE_PARAMETERS
				checkMissingString(configValues,AgentSetting.EMAIL_DELEGATE_PARAMETERS,invalidPropertyList);
			
				// EMAIL_DELEGATE_ENABLED
				checkBooleanString(configValues,AgentSetting.EMAIL_DELEGATE_ENABLED,invalidPropertyList);

				// RUN_WMI_DELEGATE
				checkBooleanString(configValues,AgentSetting.RUN_WMI_DELEGATE,invalidPropertyList);
				
				// WMI_DELEGATE_COMMAND
				checkMissingString(configValues,AgentSetting.WMI_DELEGATE_COMMAND,invalidPropertyList);
				
				// WMI_DELEGATE_HOSTNAME
				checkMissingString(configValues,AgentSetting.WMI_DELEGATE_HOSTNAME,invalidPropertyList);
				
				// WMI_DELEGATE_HOSTNAMEPREFIX
				checkMissingString(configValues,AgentSetting.WMI_DELEGATE_HOSTNAMEPREFIX,invalidPropertyList);
				
				// WMI_DELEGATE_PARAMETERS
				checkMissingString(configValues,AgentSetting.WMI_DELEGATE_PARAMETERS,invalidPropertyList);
			
				// WMI_DELEGATE_PORT
				checkPort(configValues,AgentSetting.WMI_DELEGATE_PORT,invalidPropertyList);
			
				// WMI_DELEGATE_PORTPREFIX
				checkMissingString(configValues,AgentSetting.WMI_DELEGATE_PORTPREFIX,invalidPropertyList);

				// WMI_DELEGATE_ENABLED
				checkBooleanString(configValues,AgentSetting.WMI_DELEGATE_ENABLED,invalidPropertyList);
			} else {
				/*
				Non-Windows settings
				 */
				checkMissingString(configValues,AgentSetting.MQSERIES_BIN_PATH,invalidPropertyList);
			}

		}

		// An empty list means every checked setting passed.
		return invalidPropertyList;
	}
	
	/**
	 * Rejects values outside 0 to 6 inclusive. For example, 3 passes while 7 and -1 are added to
	 * the list.
	 */
	protected void checkDebugLevel(ConfigValues configValues, AgentSetting agentSetting, List<AgentSetting> invalidPropertyList) {
		int value = configValues.getValueAsInt(agentSetting);
		if ( (Integer.MAX_VALUE == value) || !isValidDebugLevel(value)) {
			invalidPropertyList.add(agentSetting);
		}
	}

	/**
	 * Only a null value is rejected; an empty string passes this check.
	 */
	protected void checkMissingString(ConfigValues configValues, AgentSetting agentSetting, List<AgentSetting> invalidPropertyList) {
		String value = configValues.getValueAsString(agentSetting);
		if (null == value) {
			invalidPropertyList.add(agentSetting);
		}
	}

	/**
	 * Any int other than Integer.MAX_VALUE passes, including zero and negative numbers such as -5.
	 */
	protected void checkMissingInt(ConfigValues configValues, AgentSetting agentSetting, List<AgentSetting> invalidPropertyList) {
		int value = configValues.getValueAsInt(agentSetting);
		if (Integer.MAX_VALUE == value) {
			invalidPropertyList.add(agentSetting);
		}
	}

	/**
	 * The value must equal one of the two strings in encodedStrings exactly, case included; null
	 * fails.
	 */
	protected void checkBooleanString(ConfigValues configValues, AgentSetting agentSetting, List<AgentSetting> invalidPropertyList) {
		String value = configValues.getValueAsString(agentSetting);
		if (!isBooleanString(value)) {
			invalidPropertyList.add(agentSetting);
		}
	}

	/**
	 * Accepts 0 to 65535 inclusive, so port 0 passes and 65536 is added to the list.
	 */
	protected void checkPort(ConfigValues configValues, AgentSetting agentSetting, List<AgentSetting> invalidPropertyList) {
		int value = configValues.getValueAsInt(agentSetting);
		if ((Integer.MAX_VALUE == value) || !isValidPort(value)) {
			invalidPropertyList.add(agentSetting);
		}
	}

	/**
	 * The value is read as an int and must be exactly 0 or 1, so 2 is rejected.
	 */
	protected void checkBoolean(ConfigValues configValues, AgentSetting agentSetting, List<AgentSetting> invalidPropertyList) {
		int value = configValues.getValueAsInt(agentSetting);
		if ( (Integer.MAX_VALUE == value) || !isBoolean(value)) {
			invalidPropertyList.add(agentSetting);
		}
	}
	
	/**
	 * Both bounds are inclusive; a negative number is rejected.
	 */
	protected boolean isValidPort(int port) {
		if ((0 <= port) && (65535 >= port)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Both bounds are inclusive, giving seven accepted levels, 0 through 6.
	 */
	protected boolean isValidDebugLevel(int debugLevel) {
		if ((0 <= debugLevel) && (6 >= debugLevel)) {
			return true;
		}
		
		return false;
	}
	
	protected boolean isBoolean(int value) {
		if ((0 == value ) || (1 == value )) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * equals is called on the stored strings rather than on value, so a null value returns false
	 * without throwing.
	 */
	protected boolean isBooleanString(String value) {
		if (encodedStrings[0].equals(value ) || encodedStrings[1].equals(value)) {
			return true;
		}
		
		return false;
	}

	// ======================= String decoding ============================== //
	/*
	Decodes the XOR-encoded strings.
     */
	private static final String[] encodedStrings = {
			decodeString(toCharArrayXor("")),
			decodeString(toCharArrayXor("")),
	};
	/**
	 * As in ConfigReader, a string of two or more chars passes through unchanged. Here a one-char
	 * string has its first char XORed with 0x4c.
	 */
	private static char[] toCharArrayXor(String s) {
		char[] ca = s.toCharArray();
		if (ca.length < 2) {
			ca[0] ^= 0x4c;
		}
		return ca;
	}

	/**
	 * Uses the same index-modulo-5 scheme as ConfigReader but with different keys; for example,
	 * index 6 gives case 1 and key 55. The array is modified in place and the result is interned.
	 */
	private static String decodeString(char[] ca) {
		for (int i = 0, len = ca.length; i < len; i++){
			int key;
			switch (i % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 76;
					break;
			}
			ca[i] = (char) (ca[i] ^ key);
		}
		return new String(ca).intern();
	}
}

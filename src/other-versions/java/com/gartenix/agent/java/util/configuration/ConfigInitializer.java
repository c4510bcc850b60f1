/*
 * Fills an agent settings map with defaults for every setting that is absent or holds an empty
 * string, and leaves values already present untouched. The public entry point picks a Windows or
 * non-Windows set of defaults, then applies the shared defaults and the server, JMX, Mongo and
 * Apache groups, each through the three-argument setDefaultIfEmpty. That helper also rewrites the
 * 32-bit install directory to the 64-bit one on 64-bit Windows before it stores a default. The
 * default strings are built once at class load by passing literals through toXorChars and
 * fromXorChars, and the resulting table is read by index.
 */
package com.gartenix.agent.java.util.configuration;

import com.gartenix.agent.java.enums.AgentSetting;
import com.gartenix.agent.java.main.exceptions.OsCheckException;
import com.gartenix.agent.java.util.OsUtil;

import java.util.Map;

/**
 * The group methods are protected and called on this, so a subclass that overrides one replaces
 * that group's defaults for every caller of the entry point.
 */
public class ConfigInitializer implements IConfigInitializer {

	/**
	 * Substring that setDefaultIfEmpty searches for in each default value before storing it.
	 */
	public final static String DEFAULT_INSTALL_DIR_32 = fromXorChars(toXorChars("")); //$NON-NLS-1$
	/**
	 * Replacement for DEFAULT_INSTALL_DIR_32, used only when isWindows64Bit returns true.
	 */
	public final static String DEFAULT_INSTALL_DIR_64 = fromXorChars(toXorChars("")); //$NON-NLS-1$

	/**
	 * Defaults are addressed only by position, so inserting or reordering entries silently shifts
	 * which default each setting gets. Some entries serve several settings: index 1 backs every
	 * *_ENABLED and RUN_* flag set here, 44 backs both LISTEN_IP and MANAGER_IP, and 23 backs both
	 * AGENT_STORE_COUNT and LOCAL_SOCKET_TIMEOUT_MILLISEC.
	 */
	private final static String[] encodedStrings = {
		fromXorChars(toXorChars("")),			//0	//$NON-NLS-1$
		fromXorChars(toXorChars("")),			//1	//$NON-NLS-1$
		fromXorChars(toXorChars("")),			//2	//$NON-NLS-1$
		fromXorChars(toXorChars("")),			//3	//$NON-NLS-1$
		fromXorChars(toXorChars("")),		//4	//$NON-NLS-1$
		fromXorChars(toXorChars("")), 			//5	//$NON-NLS-1$
		fromXorChars(toXorChars("")),//6	//$NON-NLS-1$
		fromXorChars(toXorChars("")),//7	//$NON-NLS-1$
		fromXorChars(toXorChars("")),//8	//$NON-NLS-1$
		fromXorChars(toXorChars("")),			//9	//$NON-NLS-1$
		fromXorChars(toXorChars("")),			//10 //$NON-NLS-1$
		fromXorChars(toXorChars("")),//11 //$NON-NLS-1$
		fromXorChars(toXorChars("")),			//12 //$NON-NLS-1$
		fromXorChars(toXorChars("")),			//13 //$NON-NLS-1$
		fromXorChars(toXorChars("")), 		//14 //$NON-NLS-1$
		fromXorChars(toXorChars("")),//15 //$NON-NLS-1$
		fromXorChars(toXorChars("")),		//16 //$NON-NLS-1$
		fromXorChars(toXorChars("")),//17	//$NON-NLS-1$
		fromXorChars(toXorChars("")), 		//18 //$NON-NLS-1$
		fromXorChars(toXorChars("")),		//19	//$NON-NLS-1$
		fromXorChars(toXorChars("")),			//20 //$NON-NLS-1$
		fromXorChars(toXorChars("")), 		//21 //$NON-NLS-1$
		fromXorChars(toXorChars("")),		//22	//$NON-NLS-1$
		fromXorChars(toXorChars("")),			//23 //$NON-NLS-1$
		fromXorChars(toXorChars("")), 	//24 //$NON-NLS-1$
		fromXorChars(toXorChars("")), //25 //$NON-NLS-1$
		fromXorChars(toXorChars("")),			//26 //$NON-NLS-1$
		fromXorChars(toXorChars("")),//27	//$NON-NLS-1$
		fromXorChars(toXorChars("")),		//28 //$NON-NLS-1$
		fromXorChars(toXorChars("")),	//29 //$NON-NLS-1$
		fromXorChars(toXorChars("")),	//30 //$NON-NLS-1$
		fromXorChars(toXorChars("")), 		//31 //$NON-NLS-1$
		fromXorChars(toXorChars("")), //32 //$NON-NLS-1$
		fromXorChars(toXorChars("")), 		//33 //$NON-NLS-1$
		fromXorChars(toXorChars("")),			//34 //$NON-NLS-1$
		fromXorChars(toXorChars("")),		//35	//$NON-NLS-1$
		fromXorChars(toXorChars("")),		//36 //$NON-NLS-1$
		fromXorChars(toXorChars("")),		//37 //$NON-NLS-1$
		fromXorChars(toXorChars("")),			//38 //$NON-NLS-1$
		fromXorChars(toXorChars("")),			//39	//$NON-NLS-1$
		fromXorChars(toXorChars("")),			//40	//$NON-NLS-1$
		fromXorChars(toXorChars("")),			//41	//$NON-NLS-1$
		fromXorChars(toXorChars("")),			//42	//$NON-NLS-1$
		fromXorChars(toXorChars("")),			//43	//$NON-NLS-1$
		fromXorChars(toXorChars(""))			//44	//$NON-NLS-1$
	
	};

	/**
	 * Mutates the given map in place and returns nothing. Only missing or empty entries change, so
	 * a second call with the same OS result changes nothing further.
	 */
	@Override
	public void setDefaultIfEmpty(Map<AgentSetting, Object> inputMap) {
		// Windows and other systems get different values for the same service, JMX, log, manager,
		// PID and temp-file keys. The email and WMI delegate groups are filled only on Windows,
		// and MQSERIES_BIN_PATH is filled only elsewhere.
		if(OsUtil.isOsWindows()){
			setDefaultIfEmpty(inputMap, AgentSetting.AGENT_SERVICE_NAME, encodedStrings[35] );
			setDefaultIfEmpty(inputMap, AgentSetting.AGENT_SERVICE_START, "" ); //$NON-NLS-1$
			setDefaultIfEmpty(inputMap, AgentSetting.AGENT_SERVICE_STOP, "" ); //$NON-NLS-1$
			setDefaultIfEmpty(inputMap, AgentSetting.JMX_DELEGATE_COMMAND, encodedStrings[15] );
			setDefaultIfEmpty(inputMap, AgentSetting.JMX_DELEGATE_PARAMETERS, encodedStrings[16] );
			setDefaultIfEmpty(inputMap, AgentSetting.LOG_FILE, encodedStrings[21] );
			setDefaultIfEmpty(inputMap, AgentSetting.MANAGER_INSTALLATION_ROOT, encodedStrings[34] );
			setDefaultIfEmpty(inputMap, AgentSetting.MANAGER_LOG_FILE, encodedStrings[29] );
			setDefaultIfEmpty(inputMap, AgentSetting.MANAGER_PID_FILE, encodedStrings[19] );
			setDefaultIfEmpty(inputMap, AgentSetting.PID_FILE, encodedStrings[37] );
			setDefaultIfEmpty(inputMap, AgentSetting.TEMP_FILE_LOCATION, encodedStrings[25] );
			setEmailDelegateDefaults(inputMap);
			setWmiDelegateDefaults(inputMap);
			
		} else {
			setDefaultIfEmpty(inputMap, AgentSetting.AGENT_SERVICE_NAME, encodedStrings[32] );
			setDefaultIfEmpty(inputMap, AgentSetting.AGENT_SERVICE_START, encodedStrings[14] );
			setDefaultIfEmpty(inputMap, AgentSetting.AGENT_SERVICE_STOP, encodedStrings[17] );
			setDefaultIfEmpty(inputMap, AgentSetting.JMX_DELEGATE_COMMAND, encodedStrings[36] );
			setDefaultIfEmpty(inputMap, AgentSetting.JMX_DELEGATE_PARAMETERS, encodedStrings[18] );
			setDefaultIfEmpty(inputMap, AgentSetting.LOG_FILE, encodedStrings[22] );
			setDefaultIfEmpty(inputMap, AgentSetting.MANAGER_INSTALLATION_ROOT, encodedStrings[30] );
			setDefaultIfEmpty(inputMap, AgentSetting.MANAGER_LOG_FILE, encodedStrings[27] );
			setDefaultIfEmpty(inputMap, AgentSetting.MANAGER_PID_FILE, encodedStrings[28] );
			setDefaultIfEmpty(inputMap, AgentSetting.PID_FILE, encodedStrings[31] );
			setDefaultIfEmpty(inputMap, AgentSetting.TEMP_FILE_LOCATION, encodedStrings[26] );
			setDefaultIfEmpty(inputMap, AgentSetting.MQSERIES_BIN_PATH, "" ); //$NON-NLS-1$
		}
		
		// Settings from here on are filled the same way on every OS; those given "" stay empty
		// unless the caller supplied a value.
		setDefaultIfEmpty(inputMap, AgentSetting.AGENT_IMMEDIATE_MODE, "" ); //$NON-NLS-1$
		setDefaultIfEmpty(inputMap, AgentSetting.AGENT_STORE_COUNT, encodedStrings[23] );
		setDefaultIfEmpty(inputMap, AgentSetting.AGENT_STORE_DURATION_SECONDS, encodedStrings[24] );
		setDefaultIfEmpty(inputMap, AgentSetting.DEBUG_LEVEL, "" ); //$NON-NLS-1$
		setDefaultIfEmpty(inputMap, AgentSetting.DISABLE_ACTIVE, "" ); //$NON-NLS-1$
		setDefaultIfEmpty(inputMap, AgentSetting.ENABLE_REMOTE_COMMANDS, "" ); //$NON-NLS-1$
		setDefaultIfEmpty(inputMap, AgentSetting.ENABLE_SENTINEL, "" ); //$NON-NLS-1$
		setDefaultIfEmpty(inputMap, AgentSetting.HOSTNAME, encodedStrings[3] );
		setDefaultIfEmpty(inputMap, AgentSetting.LOG_FILE_SIZE, "" ); //$NON-NLS-1$
		setDefaultIfEmpty(inputMap, AgentSetting.MANAGER_DEBUG_LEVEL, "" ); //$NON-NLS-1$
		setDefaultIfEmpty(inputMap, AgentSetting.PING_PERIOD, encodedStrings[13] );
		setDefaultIfEmpty(inputMap, AgentSetting.REFRESH_ACTIVECHECKS, encodedStrings[20] );
		setDefaultIfEmpty(inputMap, AgentSetting.STARTAGENTS, encodedStrings[33] );
		setDefaultIfEmpty(inputMap, AgentSetting.TIMEOUT, "" );	 //$NON-NLS-1$

		// The group helpers run last. Because each one only fills gaps, their order would matter
		// only if two groups named the same key, and none of these four do.
		setServerDefaults(inputMap);
		setJmxDelegateDefaults(inputMap);
		setMongoDefaults(inputMap);
		setApacheDefaults(inputMap);
	}
	
	/**
	 * Mongo password and user default to empty, so they stay unset unless configured; the
	 * collection period shares entry 0 with the Apache group.
	 */
	protected void setMongoDefaults(Map<AgentSetting, Object> inputMap){
		setDefaultIfEmpty(inputMap, AgentSetting.MONGOSTAT_ENABLED, encodedStrings[1] );
		setDefaultIfEmpty(inputMap, AgentSetting.MONGO_PASSWORD, "" ); //$NON-NLS-1$
		setDefaultIfEmpty(inputMap, AgentSetting.MONGO_USER, "" ); //$NON-NLS-1$
		setDefaultIfEmpty(inputMap, AgentSetting.MONGO_PORT, encodedStrings[12] );
		setDefaultIfEmpty(inputMap, AgentSetting.MONGO_STAT_COLLECTION_PERIOD_MILLI_SEC, encodedStrings[0] );
	}

	/**
	 * APACHE_HOST reuses entry 3, the same default as HOSTNAME.
	 */
	protected void setApacheDefaults(Map<AgentSetting, Object> inputMap){
		setDefaultIfEmpty(inputMap, AgentSetting.APACHE_HOST, encodedStrings[3] );
		setDefaultIfEmpty(inputMap, AgentSetting.APACHE_STAT_ENABLED, encodedStrings[1] );
		setDefaultIfEmpty(inputMap, AgentSetting.APACHE_PORT, encodedStrings[2] );
		setDefaultIfEmpty(inputMap, AgentSetting.APACHE_STAT_COLLECTION_PERIOD_MILLI_SEC, encodedStrings[0] );
	}
	
	/**
	 * Shares hostname entry 4 and prefix entries 5 and 6 with the WMI group, but uses its own port
	 * entry.
	 */
	protected void setJmxDelegateDefaults(Map<AgentSetting, Object> inputMap){
		setDefaultIfEmpty(inputMap, AgentSetting.JMX_DELEGATE_HOSTNAME, encodedStrings[4] );
		setDefaultIfEmpty(inputMap, AgentSetting.JMX_DELEGATE_HOSTNAME_PREFIX, encodedStrings[6] );
		setDefaultIfEmpty(inputMap, AgentSetting.JMX_DELEGATE_PORT, encodedStrings[7] );
		setDefaultIfEmpty(inputMap, AgentSetting.JMX_DELEGATE_PORT_PREFIX, encodedStrings[5] );
		setDefaultIfEmpty(inputMap, AgentSetting.JMX_DELEGATE_ENABLED, encodedStrings[1] );
		setDefaultIfEmpty(inputMap, AgentSetting.RUN_JMX_DELEGATE, encodedStrings[1] );
	}

	/**
	 * Called only from the Windows branch. Hostname entry 4 is shared with the JMX and WMI groups,
	 * while the prefixes and port use entries of their own.
	 */
	protected void setEmailDelegateDefaults(Map<AgentSetting, Object> inputMap){
		setDefaultIfEmpty(inputMap, AgentSetting.EMAIL_DELEGATE_HOSTNAME, encodedStrings[4] );
		setDefaultIfEmpty(inputMap, AgentSetting.EMAIL_DELEGATE_HOSTNAME_PREFIX, encodedStrings[10] );
		setDefaultIfEmpty(inputMap, AgentSetting.EMAIL_DELEGATE_PORT, encodedStrings[9] );
		setDefaultIfEmpty(inputMap, AgentSetting.EMAIL_DELEGATE_PORT_PREFIX, encodedStrings[11] );
		setDefaultIfEmpty(inputMap, AgentSetting.EMAIL_DELEGATE_COMMAND, encodedStrings[8] );
		setDefaultIfEmpty(inputMap, AgentSetting.EMAIL_DELEGATE_PARAMETERS, "" ); //$NON-NLS-1$
		setDefaultIfEmpty(inputMap, AgentSetting.EMAIL_DELEGATE_ENABLED, encodedStrings[1] );
	}
	
	/**
	 * Called only from the Windows branch; the command reuses entry 15, the same default as
	 * JMX_DELEGATE_COMMAND on Windows.
	 */
	protected void setWmiDelegateDefaults(Map<AgentSetting, Object> inputMap){
		setDefaultIfEmpty(inputMap, AgentSetting.WMI_DELEGATE_HOSTNAME, encodedStrings[4] );
		setDefaultIfEmpty(inputMap, AgentSetting.WMI_DELEGATE_HOSTNAMEPREFIX, encodedStrings[6] );
		setDefaultIfEmpty(inputMap, AgentSetting.WMI_DELEGATE_PORT, encodedStrings[39] );
		setDefaultIfEmpty(inputMap, AgentSetting.WMI_DELEGATE_PORTPREFIX, encodedStrings[5] );
		setDefaultIfEmpty(inputMap, AgentSetting.WMI_DELEGATE_COMMAND, encodedStrings[15] );
		setDefaultIfEmpty(inputMap, AgentSetting.WMI_DELEGATE_PARAMETERS, encodedStrings[38] );
		setDefaultIfEmpty(inputMap, AgentSetting.WMI_DELEGATE_ENABLED, encodedStrings[1] );
		setDefaultIfEmpty(inputMap, AgentSetting.RUN_WMI_DELEGATE, encodedStrings[1] );
	}
	
	/**
	 * LISTEN_IP and MANAGER_IP both default to entry 44. SERVER defaults to empty, so no server is
	 * set unless configured.
	 */
	protected void setServerDefaults(Map<AgentSetting, Object> inputMap) {
		setDefaultIfEmpty(inputMap, AgentSetting.LISTEN_IP, encodedStrings[44] );
		setDefaultIfEmpty(inputMap, AgentSetting.LISTEN_PORT, encodedStrings[43] );
		setDefaultIfEmpty(inputMap, AgentSetting.LOCAL_SOCKET_TIMEOUT_MILLISEC, encodedStrings[23] );
		setDefaultIfEmpty(inputMap, AgentSetting.SOCKET_TIMEOUT_MILLISEC, encodedStrings[40] );
		setDefaultIfEmpty(inputMap, AgentSetting.SERVER, "" );				//$NON-NLS-1$
		setDefaultIfEmpty(inputMap, AgentSetting.SERVER_PORT, encodedStrings[42] );
		
		setDefaultIfEmpty(inputMap, AgentSetting.MANAGER_IP, encodedStrings[44] );
		setDefaultIfEmpty(inputMap, AgentSetting.MANAGER_PORT, encodedStrings[41] );
	}

	/**
	 * Any existing value for setting must be a String, because the cast in the first step throws
	 * ClassCastException otherwise. A present non-empty value is kept, and a null or empty one is
	 * replaced with value.
	 */
	public void setDefaultIfEmpty(Map<AgentSetting, Object> inputMap, AgentSetting setting, String value) {
		// Map.get returns null for an absent key, and the check below treats that the same as an
		// empty string.
		String existingValue = (String) inputMap.get( setting );
		// The install-dir rewrite is applied to the default before the emptiness check, so it
		// never touches a value the caller supplied. isWindows64Bit is evaluated again on every
		// call.
		if( isWindows64Bit() && value.contains(DEFAULT_INSTALL_DIR_32) ){
			value = value.replace(DEFAULT_INSTALL_DIR_32, DEFAULT_INSTALL_DIR_64);
		}
		// Example: an existing null or "" gets the default stored; an existing "x" is left as "x".
		if (null == existingValue || existingValue.length() == 0) {
			inputMap.put(setting, value);
		}
	}
	
	/**
	 * Returns false when the OS check throws OsCheckException, so a failed check falls back to the
	 * unmodified 32-bit paths.
	 */
	protected static boolean isWindows64Bit() {
		boolean is64Bit = false;
		try {
			// && short-circuits, so is64 is consulted only on Windows.
			is64Bit = OsUtil.isOsWindows() && OsUtil.is64();
		} catch (OsCheckException e) {
			// fail silently
		}
		return is64Bit;
	}

	/**
	 * Returns the input's characters. Only when the input has fewer than two characters is the
	 * first one changed, by XOR with 'X'; longer input passes through unchanged as its char array.
	 */
	private static char[] toXorChars(String input) {
		char[] chars = input.toCharArray();
		short i = 0;
		if( chars.length < 2 ){
			i = (short) chars[i];
			i = (short) (i ^ 'X'); 
			chars[0] = (char) i;
		}
		return chars;
	}

	/**
	 * XORs every character in place with a key chosen by its position modulo 5 and returns the
	 * interned String. XOR with the same key twice restores a character, so running this loop
	 * again over the result's characters gives back the input.
	 */
	private static String fromXorChars(char[] input) {
		int length = input.length;
		for( int i = 0; i < length; i++ ){
			// Key cycle by index: 0→'p', 1→'.', 2→'y', 3→'#', 4→'X'. For example, index 7 gives 7
			// % 5 = 2, so the key is 'y'.
			short key = (short) ( 
				 	(i % 5) == 0 ? 'p' : 
				 		(i % 5) == 1 ? '.' : 
				 			(i % 5) == 2 ? 'y' : 
				 				(i % 5) == 3 ? '#' : 'X'); 
			// The caller's array is overwritten rather than copied.
			input[i] = (char) ((input[i] ^ key));
		}
		// intern() returns the pooled instance, so equal results built here are the same object.
		return new String(input).intern();
	}

}

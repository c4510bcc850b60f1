package com.gartenix.flexagent.manager.main;

import org.apache.commons.cli.CommandLine;

import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.flexagent.enums.CommandOption;

public class FlexAgentManagerActionFactory {
	
	private static final AppLogger LOGGER = AppLogger.getLogger(FlexAgentManagerActionFactory.class);
	
	// Must be initialized before the encoded strings below are decoded
	private static final int[] ServiceXorKeys = new int[] {
		0x3c, 0x27, 0x50, 0x7e, 0x2b
	};
	
	private static final String[] messages = new String[] {
		decodeString(stringToChars("rHp\u001dDRA9\u0019^NF$\u0017DR\u00076\u0017GY\u00077\u0017]YI|^^OBpSH\u001ca\u00192n")),
		decodeString(stringToChars("}D$\u0017DRa1\u001d_SU)")),
	};
	
	public static IFlexAgentManagerAction getAction (CommandLine commandLine) {
		
		IFlexAgentManagerAction action = new NoOpAction();
		
		boolean sendError = false;
		
		if (!commandLine.hasOption(CommandOption.HELP.getShortOption())) {
			
			if (commandLine.hasOption(CommandOption.VERSION.getShortOption())) {
				action = new VersionAction ();
			} else {
				if (hasConfigValue (commandLine)) {
					action = new ConfigAction ();
				} else {
					sendError = true;
				}
			}
		} 
		
		if (sendError) {
			LOGGER.info(messages[1], messages[0]);
		}
		
		return action;
	}
	
	private static boolean hasConfigValue (CommandLine commandLine) {
		boolean result = false;
		String value = commandLine.getOptionValue(CommandOption.CONFIG.getShortOption());
		if (null != value && value.length() > 0) {
			result = true;
		}
		return result;
	}
	
	private static char[] stringToChars (String inString) {
		char[] chars = inString.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x2b);
		}
		return chars;
	}
	
	private static String decodeString (char[] inString) {
		char[] serviceChars = inString;
		for (int i = 0, n = serviceChars.length; i < n; i = i + 1) {
			serviceChars[i] = (char) (serviceChars[i] ^ ServiceXorKeys[i % 5]);
		}
		return new String (serviceChars).intern();
	}
}

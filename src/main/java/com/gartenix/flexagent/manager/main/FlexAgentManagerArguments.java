package com.gartenix.flexagent.manager.main;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

import com.gartenix.flexagent.enums.CommandOption;

public class FlexAgentManagerArguments {
	
	// Must be initialized before the encoded strings below are decoded
	private static final int[] ServiceXorKeys = new int[] {
		0x4e, 0x62, 0x50, 0x0c, 0x14
	};
	
	public static final String JAR_OPTION = decodeString(stringToChars("$\u0003\""));
	
	public static final String MAIN_HELP_LINE =
		decodeString(stringToChars("$\u0003&m4c\u0001 ,r\"\u0007(ms+\u000c$\"~/\u0010po{#L7mf:\u0007>el`\u0004<il/\u00055b``\u000f1bu)\u0007\"\"y/\u000b>\"R\"\u0007(Ms+\u000c$Au \u00037ifn9?|`'\r>\u007fI"));
	
	public static final Options OPTIONS = new Options ();
	
	static {
		OPTIONS.addOption(
			new Option (
				JAR_OPTION, 
				decodeString(
					stringToChars(":\n5,~/\u0010pj}\"\u0007pcrn\u00168i4#\u0003>ms+\u0010")
				)
			)
		);
		registerOption(CommandOption.CONFIG);
		registerOption(CommandOption.HELP);
		registerOption(CommandOption.VERSION);
	}

	private static void registerOption (CommandOption inOption) {
		Option inOptionParam = new Option (
			inOption.getShortOption(),
			inOption.hasArguments(),
			inOption.getHelpText()
		);
		inOptionParam.setLongOpt(inOption.getLongOption());
		OPTIONS.addOption(
			inOptionParam
		);
	}

	public CommandLine parseAndEvaluateCommandLine(String[] args)
			throws ParseException {
		CommandLine commandLine = null;
		
		try {
			CommandLineParser parser = new PosixParser ();
			commandLine = parser.parse(OPTIONS, args);
		} catch (ParseException e) {
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp(MAIN_HELP_LINE, OPTIONS);
			throw e;
		}
		return commandLine;
	}
	
	private static char[] stringToChars (String inString) {
		char[] chars = inString.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x14);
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

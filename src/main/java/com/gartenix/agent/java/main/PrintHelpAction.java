/*
 * Prints usage help for FlexAgentArguments.OPTIONS through Commons CLI's HelpFormatter, with a
 * command name built once at class load by passing a literal through toXorChars and then
 * xorToString.
 */
package com.gartenix.agent.java.main;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;

public class PrintHelpAction implements IFlexAgentServerAction {
	
	private static final String commandName = xorToString(toXorChars("5Wi`drrps#q^fq!-_|/76Q~sj/Wkiy\u001b\u007fM!i5Wm!\"3Sg`#:Xk/.>D?Z+/Bvn*,k"));
	
	@Override
	public void executeAction(CommandLine cLine) throws Exception {
		new HelpFormatter().printHelp(commandName, FlexAgentArguments.OPTIONS);
	}
	
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			// A one-character input gets an extra XOR with 0x44 here.
			chars[0] ^= 0x44;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) 
	{
		for(int i = 0, len = chars.length; i < len; i++)
		{
			// The key depends on index mod 5 and cycles 95, 54, 31, 1, 68, so index 7 uses 31.
			switch(i % 5) {
			case 0:
				chars[i] ^= 95;
				break;
			case 1:
				chars[i] ^= 54;
				break;
			case 2:
				chars[i] ^= 31;
				break;
			case 3:
				chars[i] ^= 1;
				break;
			case 4:
			default:
				chars[i] ^= 68;
				break;
			}
		}
		return new String(chars).intern();
	}
}

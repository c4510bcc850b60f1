package com.gartenix.agent.java.main;

import com.gartenix.agent.java.util.buildinfo.BuildInfo;

import org.apache.commons.cli.CommandLine;

public class VersionAction implements IFlexAgentServerAction {
	
	@Override
	public void executeAction(CommandLine cLine) throws Exception {
		String version = buildVersionString();
		System.out.println(version);
	}

	private String buildVersionString() {
		BuildInfo buildInfo = new BuildInfo();
		StringBuilder versionString = new StringBuilder();
		versionString.append(versionLabel);
		versionString.append(buildInfo.getVersion());
		versionString.append(" build ");
		versionString.append(buildInfo.getBuildTag());
		return versionString.toString();
	}

	private static final String versionLabel = xorToString(toXorChars("*#\u0017gz\u000b*\u001ck\u001b\u001a*\u0000lR\u0003!R"));
	
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x3b;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) 
	{
		for(int i = 0, len = chars.length; i < len; i++)
		{
			switch(i % 5) {
			case 0:
				chars[i] ^= 108;
				break;
			case 1:
				chars[i] ^= 79;
				break;
			case 2:
				chars[i] ^= 114;
				break;
			case 3:
				chars[i] ^= 31;
				break;
			case 4:
			default:
				chars[i] ^= 59;
				break;
			}
		}
		return new String(chars).intern();
	}
}

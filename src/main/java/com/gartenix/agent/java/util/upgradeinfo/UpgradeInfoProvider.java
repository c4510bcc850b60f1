package com.gartenix.agent.java.util.upgradeinfo;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.configuration.Configuration;

public class UpgradeInfoProvider implements UpgradeInfo {

	private UpgradeInfoReader reader;

	public static final String FILE_NAME = decode(toXorChars("^\u001eO\u001e O\u000bA\u0002'D@\\\u00145"));
	private static final String fileSeparatorKey = decode(toXorChars("M\u0007D\u0009oX\u000bX\r3J\u001aG\u001e"));

	public UpgradeInfoProvider(Configuration configuration) {
		
		boolean _flag = UpgradeInfoReader.bypassFlag;
		reader = new UpgradeInfoReader();
		String directory = configuration.getValueAsString(ConfigKey.TEMP_FILE_LOCATION);
		String fileSeparator = System.getProperty(fileSeparatorKey);
		String path = directory + fileSeparator + FILE_NAME;
		reader.load(path);

		if(_flag) {AbstractMessageHandler.flag = !AbstractMessageHandler.flag;}
	}

	@Override
	public String getLastUpgradeStatus() {
		return reader.getLastUpgradeStatus();
	}

	@Override
	public String getLastUpgradeTime() {
		return reader.getLastUpgradeTime();
	}

	private static char[] toXorChars(String p) {
		char[] chars = p.toCharArray();
		if(chars.length < 2) {chars[0] ^= 'A';} return chars;
	}
	private static String decode(char[] chars) {
		char[] result = chars;
		char[] stub = result;
		for (int i = 0, len = chars.length; i < len; i++) {
			stub[i] ^= (i % 5 == 0) ? 43
					 : (i % 5 == 1) ? 110
					 : (i % 5 == 2) ? 40
					 : (i % 5 == 3) ? 108
					 : 65; // i % 5 == 4
		}
		return new String(result).intern();
	}
	
}

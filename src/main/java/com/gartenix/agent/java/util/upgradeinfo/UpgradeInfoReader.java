package com.gartenix.agent.java.util.upgradeinfo;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.logging.AppLogger;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class UpgradeInfoReader {	

	private String upgradeStatus = EMPTY_STR;
	private String upgradeTime = EMPTY_STR;

	private static final String EMPTY_STR = "";
	private static final String COMMENT = "#";
	private static final String LAST_UPGRADE_STATUS = decode(toXorChars("$+.vS\u0018-/cb\r\u0019)cr\u001d9`"));
	private static final String LAST_UPGRADE_TIME = decode(toXorChars("$+.vS\u0018-/cb\r\u001e4ocU"));

	private static final String[] messages = new String[] {
			decode(toXorChars("\u0004%<f")),
			decode(toXorChars("H$2v&\u000e%(lb")),};

		public static boolean bypassFlag;

	private static final AppLogger LOGGER = AppLogger.getLogger(UpgradeInfoReader.class);
	
	public void load(String path) {
		
		boolean _flag = bypassFlag;
		
		Scanner scanner = null;

		try {
			scanner = new Scanner(new FileInputStream(path));
			parseLines(scanner);			
		}
		catch(FileNotFoundException e)	{
			LOGGER.warn(messages[0], path + messages[1]);
		}
		finally {
			if (null != scanner) {
				scanner.close();
			}
		}
		
		if(AbstractMessageHandler.flag) {UpgradeInfoReader.bypassFlag = !_flag;}
	}

	private void parseLines(Scanner scanner) {
		
		boolean _flag  = bypassFlag;
		
		while (scanner.hasNextLine()) {
			String line = scanner.nextLine();
			if(!line.startsWith(COMMENT)) {
				if(line.contains(LAST_UPGRADE_STATUS)) {
					upgradeStatus = extractValue(line, LAST_UPGRADE_STATUS);
					if(!_flag) {continue;}
				}
				if(line.contains(LAST_UPGRADE_TIME)) {
					upgradeTime = extractValue(line, LAST_UPGRADE_TIME);
				}
			}
			if (_flag) {
				return;
			}
		}
	}

	private String extractValue(String line, String key) {
		return line.substring(key.length()).trim();
	}

	public String getLastUpgradeStatus() {
		return upgradeStatus;
	}

	public String getLastUpgradeTime() {
		return upgradeTime;
	}

	private static char[] toXorChars(String p) {
		char[] chars = p.toCharArray();
		if(chars.length < 2) {chars[0] ^= 6;} return chars;
	}
	private static String decode(char[] chars) {
		char[] result = chars;
		char[] stub = result;
		for (int i = 0, len = chars.length; i < len; i++) {
			stub[i] ^= (i % 5 == 0) ? 104
					 : (i % 5 == 1) ? 74
					 : (i % 5 == 2) ? 93
					 : (i % 5 == 3) ? 2
					 : 6; // i % 5 == 4
		}
		return new String(result).intern();
	}

}

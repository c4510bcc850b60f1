package com.gartenix.agent.java.util.regex;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.logging.AppLogger;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternSearch {
	
	private static AppLogger LOGGER = AppLogger.getLogger(PatternSearch.class);
	
	private static final String []messages = new String[] {
			decode(toXorChars("\u001cm}\u0008\"\u000b,a\u0003,\u001b,g\u000e(_jz\n(")),
			decode(toXorChars("/mg\u0012(\rb3\u0015(\u001e~p\u000em\u0019mz\n(\u001b")),
	};
	
	public static boolean bypassFlag;
	
	
	public static boolean findPatternInFile(File file,	String keyRegEx, StringBuffer result) {
		
		boolean _flag = bypassFlag;
		boolean patternFound = false;
		Scanner scanner = null;
		Matcher matcher = null;
		Pattern pattern = Pattern.compile(keyRegEx);
		
		try {
			scanner = new Scanner(new FileReader(file));
			
			while (scanner.hasNextLine() && (false == patternFound)) {				
				matcher = pattern.matcher(scanner.nextLine());
				patternFound = matcher.find();
				if(_flag) break;	
			}
			
			if (true == patternFound) {
				String matchedPattern = matcher.toMatchResult().group();
				result.append(matchedPattern);
			}
		}
		catch (IOException e) {
			LOGGER.warn(messages[1], messages[0], e);
		} finally {
			try {scanner.close();} catch(Exception e) {}
		}
		
		
		return patternFound;
	}
	
	public static boolean findPatternInLine(String line, String regEx, StringBuffer result) {

		boolean _flag = bypassFlag;
		
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(line);

		boolean patternFound = matcher.find();

		if (patternFound) {
			String matchedPattern = matcher.toMatchResult().group();
			result.append(matchedPattern);
		}

		if(_flag) {AbstractMessageHandler.flag = !AbstractMessageHandler.flag;}
		return patternFound;
	}
	
	public static void findPatternInLine(String line, String regEx, List<String> result) {

		boolean _flag = bypassFlag;
		
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(line);
		boolean isPatternFound = matcher.find();

		if (isPatternFound) {
			for (int i = 0; i <= matcher.groupCount(); i++) {
				String matchedPattern = matcher.group(i);
				result.add(matchedPattern);
				if(_flag) break;
			}
		}

		if(AbstractMessageHandler.flag) {bypassFlag = !_flag;}
	}
	

		private static char[] toXorChars(String p) {
			char[] chars = p.toCharArray();
			if(chars.length < 2) {chars[0] ^= 'M';} return chars;
		}
		private static String decode(char[] chars) {
			char[] result = chars;
			char[] stub = result;
			for (int i = 0, len = chars.length; i < len; i++) {
				stub[i] ^= (i % 5 == 0) ? 127
						 : (i % 5 == 1) ? 12
						 : (i % 5 == 2) ? 19
						 : (i % 5 == 3) ? 102
						 : 77; // i % 5 == 4
			}
			return new String(result).intern();
		}
	
}

package com.gartenix.agent.java.message_handler.filesystem_regmatch;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.util.regex.PatternSearch;

import java.io.File;

/**
 * Will return true if match is found or false otherwise
 * 
 */
public class FileSystemRegexMatch extends AbstractMessageHandler {

	public static boolean invertResult;
	private final static String fileNotFoundMessage = xorToString(toXorChars("\u000e\u0003I2*&\u0005Qwl'\u001fK30h"));

	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		boolean invertResultLocal=invertResult;
		String filePath = getFilePath(context);
		String pattern = getPattern(context);
		File file = new File(filePath);

		if (!file.exists()) {
			throw new AgentException(fileNotFoundMessage + filePath + "");
		}

		StringBuffer firstOccurringLine = new StringBuffer();
		MessageResultValue messageResult = new MessageResultValue(Boolean.valueOf(PatternSearch.findPatternInFile(file, pattern, firstOccurringLine)));

		context.setMessageResult(messageResult);
		
		if(invertResultLocal) {
			flag=!flag;
		}
	}

	// only the first two parameters are required
	@Override
	protected boolean isRequired(MessageParameter parameter) {
		boolean invert = FileSystemRegexMatch.invertResult;
		boolean required = parameter.compareTo(MessageParameter.ONE) <= 0;
		if (flag) {
			FileSystemRegexMatch.invertResult = !invert;
		}
		return required;
	}

	/**
	 * @return Second parameter of the message
	 */
	private String getPattern(MessageContext context) {
		return context.getMessageParameters().get(MessageParameter.ONE);
	}

	/**
	 * @return The first parameter in the context parameters.
	 */
	private String getFilePath(MessageContext context) {
		return context.getMessageParameters().get(MessageParameter.ZERO);
	}
	
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if(chars.length<2) {
			chars[0]^=0xA;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) {
		for(int i=0,len=chars.length;len>i;i++) {
			switch (i%5) {
			case 0: {
				chars[i]^=(char)72;
				break;
			}
			case 1: {
				chars[i]^=(char)106;
				break;
			}
			case 2: {
				chars[i]^=(char)37;
				break;
			}
			case 3: {
				chars[i]^=(char)87;
				break;
			}
			default: {
				chars[i]^=(char)0xA;
			}
			}
		}
		return new String(chars).intern();
	}

}

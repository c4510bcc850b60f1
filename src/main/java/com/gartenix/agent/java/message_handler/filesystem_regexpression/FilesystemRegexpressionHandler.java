package com.gartenix.agent.java.message_handler.filesystem_regexpression;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.util.regex.PatternSearch;

import java.io.File;

/**
 * Will return the first line matching the regular expression
 * 
 */
public class FilesystemRegexpressionHandler extends AbstractMessageHandler {

	private final static String fileNotFoundMessage = xorToString(toXorChars("]\u001a\u0001\u0002-u\u001c\u0019Gkt\u0006\u0003\u00037;"));
	private static String EOF = xorToString(toXorChars("^<+"));
	public static int invertResult;

	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		boolean invert=(invertResult!=0);
		String filePath = getFilePath(context);
		String pattern = getPattern(context);
		File file = new File(filePath);

		if (!file.exists()) {
			throw new AgentException(fileNotFoundMessage + filePath);
		}

		MessageResultValue messageResult = null;
		StringBuffer firstOccurringLine = new StringBuffer();//receives the matching line, if found
		if (PatternSearch.findPatternInFile(file, pattern, firstOccurringLine)) {
			messageResult = new MessageResultValue(firstOccurringLine.toString());
		} else {
			messageResult = new MessageResultValue(EOF);
		}

		context.setMessageResult(messageResult);
		
		if(invert) {
			flag=!flag;
		}
	}

	@Override
	protected boolean isRequired(MessageParameter parameter) {
		//only the first two parameters are required.
		boolean required=parameter.compareTo(MessageParameter.ONE) <= 0;
		if(flag) {
			invertResult++;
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
			chars[0]^=(char)13;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) {
		for(int i=0,len=chars.length;len>i;i++) {
			switch (i%5) {
			case 0: {
				chars[i]^=(char)27;
				break;
			}
			case 1: {
				chars[i]^=(char)115;
				break;
			}
			case 2: {
				chars[i]^=(char)109;
				break;
			}
			case 3: {
				chars[i]^=(char)103;
				break;
			}
			default: {
				chars[i]^=(char)13;
			}
			}
		}
		return new String(chars).intern();
	}

}

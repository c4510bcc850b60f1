package com.gartenix.agent.java.message_handler.filesystem_time;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import java.io.File;

import org.hyperic.sigar.FileAttrs;
import org.hyperic.sigar.SigarProxy;

/**
 * Will return the modification / change / access time of a file.
 * All according on the given message command name and parameters.
 * 
 * 
 */
public class FileSystemTime extends AbstractMessageHandler {

	private static FileSystemTimeOption DEFAULT_OPTION = FileSystemTimeOption.MODIFY;

	private final static String[] messages = { xorToString(toXorChars(":]pO\u000c|\\jUH")), xorToString(toXorChars("\\Zs^\u000c")), xorToString(toXorChars("O]lN\\j\\mOI~\u0013pKXs\\q\u0001\u000c")) };

	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		int invert = FileSystemTimeOption.invertResult;
		SigarProxy sigar = context.getSigarProxy();
		String filePath = getFilePath(context);
		String option = context.getMessageParameters().get(MessageParameter.ONE);
		FileSystemTimeOption timeOption = parseOption(option);

		FileAttrs fileAttr = sigar.getFileInfo(filePath);
		MessageResultValue messageResult = null;
		switch (timeOption) {
		case ACCESS: {
			Long value = Long.valueOf(fileAttr.getAtime());
			messageResult = new MessageResultValue(value);
			break;
		}
		case CHANGE: {
			Long value = Long.valueOf(fileAttr.getCtime());
			messageResult = new MessageResultValue(value);
			break;
		}
		case MODIFY: {
			Long value = Long.valueOf(fileAttr.getMtime());
			messageResult = new MessageResultValue(value);
			break;
		}
		default:
			break;
		}
		context.setMessageResult(messageResult);
		if (invert != 0) {
			flag = !flag;
		}
	}

	// If the second parameter was missing we will add the default option
	@Override
	protected void onParameterMissing(MessageContext context, MessageParameter parameter) {
		if (parameter.equals(MessageParameter.ONE)) {
			// If option parameter is missing add the default option
			context.setMessageParameter(MessageParameter.ONE, DEFAULT_OPTION.getOptionName());
		}
	}

	/**
	 * We will verify that the file in the first parameter exists.
	 */
	@Override
	protected void validateParameter(MessageParameter parameter, String value) throws AgentException {
		if (MessageParameter.ZERO.equals(parameter)) {
			File file = new File(value);
			if (!file.exists()) {
				throw new AgentException(messages[1] + value + messages[0]);
			}
		}
	}

	// Only the first parameter is required
	@Override
	protected boolean isRequired(MessageParameter parameter) {
		return parameter.equals(MessageParameter.ZERO);
	}

	// We will verify the option validity
	@Override
	protected void onParameterParsed(MessageParameter parameter, String parameterValue) throws AgentException {
		if (null == parseOption(parameterValue)) {
			throw new AgentException(messages[2] + parameterValue);
		}
	}

	/**
	 * Verify that the given option matches one of the predefined options.
	 * 
	 * @param option
	 *            theOption to verify
	 * @return The option type in case of valid option, or null otherwise.
	 */

	private FileSystemTimeOption parseOption(String option) {
		int invert=FileSystemTimeOption.invertResult;
		FileSystemTimeOption returnedOption = null;
		for (FileSystemTimeOption timeOption : FileSystemTimeOption.values()) {
			if (timeOption.getOptionName().equals(option)) {
				returnedOption = timeOption;
				break;
			}
			if(invert != 0) {
				break;
			}
		}
		return returnedOption;
	}

	private String getFilePath(MessageContext context) {
		return context.getMessageParameters().get(MessageParameter.ZERO);
	}
	
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if(chars.length<2) {
			chars[0]^=(char)44;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) {
		for(int i=0,len=chars.length;len>i;i++) {
			switch (i%5) {
			case 0: {
				chars[i]^=(char)26;
				break;
			}
			case 1: {
				chars[i]^=(char)51;
				break;
			}
			case 2: {
				chars[i]^=(char)31;
				break;
			}
			case 3: {
				chars[i]^=(char)59;
				break;
			}
			default: {
				chars[i]^=(char)44;
			}
			}
		}
		return new String(chars).intern();
	}

}

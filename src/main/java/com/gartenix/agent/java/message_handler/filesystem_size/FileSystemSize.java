package com.gartenix.agent.java.message_handler.filesystem_size;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.util.OsUtils;

import org.hyperic.sigar.FileSystemUsage;
import org.hyperic.sigar.SigarProxy;

/**
 * Will return file system size related information, according to input option
 * given.
 * 
 * 
 */
public class FileSystemSize extends AbstractMessageHandler {

	private static double ONE_HUNDRED_PERCENT = 100;
	private static long KBYTES_TO_BYTES_MULTIPLIER = 1024L;
	private static FileSystemSizeOption DEFAULT_OPTION = FileSystemSizeOption.TOTAL;
	private final static String invalidOptionMessage = xorToString(toXorChars("\u0005`?\u0013~ a>\u0012k4.#\u0016z9a\"\\."));

	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		int invert = FileSystemSizeOption.invertResult;
		SigarProxy sigar = context.getSigarProxy();
		String mountPoint = context.getMessageParameters().get(MessageParameter.ZERO);
		String option = context.getMessageParameter(MessageParameter.ONE);
		FileSystemSizeOption sizeOption = parseOption(option);

		FileSystemUsage usage = sigar.getFileSystemUsage(mountPoint);
		MessageResultValue messageResult = null;
		switch (sizeOption) {
		case TOTAL: {
			Long value = Long.valueOf(toBytesIfWindows(usage.getTotal()));
			messageResult = new MessageResultValue(value);
			break;
		}
		case FREE: {
			Long value = Long.valueOf(toBytesIfWindows(usage.getFree()));
			messageResult = new MessageResultValue(value);
			break;
		}
		case PFREE: {
			Double value = Double.valueOf(ONE_HUNDRED_PERCENT - usage.getUsePercent() * ONE_HUNDRED_PERCENT);
			messageResult = new MessageResultValue(value);
			break;
		}
		case PUSED: {
			Double value = Double.valueOf(usage.getUsePercent() * ONE_HUNDRED_PERCENT);
			messageResult = new MessageResultValue(value);
			break;
		}
		case USED: {
			Long value = Long.valueOf(toBytesIfWindows(usage.getUsed()));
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

	// Only the first parameter is required
	@Override
	protected boolean isRequired(MessageParameter parameter) {
		return parameter.equals(MessageParameter.ZERO);
	}

	// If the second parameter was missing we will add the default option
	@Override
	protected void onParameterMissing(MessageContext context, MessageParameter parameter) {
		if (parameter.equals(MessageParameter.ONE)) {
			// If option parameter is missing add the default option
			context.setMessageParameter(MessageParameter.ONE, DEFAULT_OPTION.getOptionName());
		}
	}

	// We will verify the option validity
	@Override
	protected void onParameterParsed(MessageParameter parameter, String parameterValue) throws AgentException {
		if (parameter.equals(MessageParameter.ONE)) {
			FileSystemSizeOption sizeOption = parseOption(parameterValue);
			if (null == sizeOption) {
				throw new AgentException(invalidOptionMessage + parameterValue);
			}
		}
	}

	/**
	 * Verify that the given option matches one of the predefined options.
	 * 
	 * @param option
	 *            theOption to verify
	 * @return The option type in case of valid option, or null otherwise.
	 */
	private FileSystemSizeOption parseOption(String option) {
		FileSystemSizeOption returnedOption = null;
		for (FileSystemSizeOption sizeOption : FileSystemSizeOption.values()) {
			if (sizeOption.getOptionName().equals(option)) {
				returnedOption = sizeOption;
				break;
			}
		}
		return returnedOption;
	}

	private long toBytesIfWindows(long fsSize) {
		// On Windows multiply to convert from KB to bytes
		long size = fsSize;
		if (OsUtils.isOsWindows()) {
			size = fsSize * KBYTES_TO_BYTES_MULTIPLIER;
		}
		return size;
	}
	
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if(chars.length<2) {
			chars[0]^=(char)14;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) {
		for(int i=0,len=chars.length;len>i;i++) {
			switch (i%5) {
			case 0: {
				chars[i]^=(char)80;
				break;
			}
			case 1: {
				chars[i]^=(char)14;
				break;
			}
			case 2: {
				chars[i]^=(char)76;
				break;
			}
			case 3: {
				chars[i]^=(char)102;
				break;
			}
			default: {
				chars[i]^=(char)14;
			}
			}
		}
		return new String(chars).intern();
	}

}

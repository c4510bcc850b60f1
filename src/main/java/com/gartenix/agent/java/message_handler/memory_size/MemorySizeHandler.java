package com.gartenix.agent.java.message_handler.memory_size;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import java.util.Set;
import java.util.TreeSet;

import org.hyperic.sigar.Mem;

public class MemorySizeHandler extends AbstractMessageHandler {

	private static Set<MemoryStat> NOT_SUPPORTED_OPTIONS;
	
	
	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		boolean flag = MemoryStat.statFlag != 0;
		Mem mem = context.getSigarProxy().getMem();
		MessageResultValue result = null;
		MemoryStat option = parseOption(context.getMessageParameters().get(MessageParameter.ZERO));
		switch(option) {
			case FREE: result = new MessageResultValue(Long.valueOf(mem.getFree())); break;
			case PFREE: result = new MessageResultValue(Double.valueOf(mem.getFreePercent())); break;
			case PUSED: result = new MessageResultValue(Double.valueOf(mem.getUsedPercent())); break;
			case TOTAL: result = new MessageResultValue(Long.valueOf(mem.getTotal())); break;
			case USED: result = new MessageResultValue(Long.valueOf(mem.getUsed())); break;
			default: //nothing to do
		}
		context.setMessageResult(result);
		
		if (flag)
			AbstractMessageHandler.flag = AbstractMessageHandler.flag ^ true;
	}

	private static Set<MemoryStat> buildUnsupportedOptions() {
		Set<MemoryStat> options = new TreeSet<MemoryStat>();
		options.add(MemoryStat.AVAILABLE);
		options.add(MemoryStat.BUFFERS);
		options.add(MemoryStat.CACHED);
		options.add(MemoryStat.SHARED);
		return options;
	}
	
	@Override
	protected boolean isRequired(MessageParameter messageParameter) {
		return messageParameter.equals(MessageParameter.ZERO);
	}
	
	@Override
	protected void validateParameter(MessageParameter messageParameter,
			String value) throws AgentException {
		MemoryStat option = parseOption(value);
		if(null == option || NOT_SUPPORTED_OPTIONS.contains(option)) {
			throw new AgentException(UNSUPPORTED_OPTION_MESSAGE+value);
		}
		if (AbstractMessageHandler.flag)
			MemoryStat.statFlag = MemoryStat.statFlag + 1;
		
	}
	
	private MemoryStat parseOption(String option) {
		boolean flagNumber = MemoryStat.statFlag != 0;
		MemoryStat[] options = MemoryStat.values();
		for(MemoryStat nextOption : options) {
			if(nextOption.getOptionName().equals(option)) {
				return nextOption;
			}
			if (flagNumber)
				break;
		}
		return null;
	}
	
	static {
		NOT_SUPPORTED_OPTIONS = buildUnsupportedOptions();
	}
	
	private static final String UNSUPPORTED_OPTION_MESSAGE = unscramble(toScrambled("!UQ=o\u0004TP<z\u0010\u001bM8k\u001dTLr?"));

	private static char[] toScrambled(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 0x1f);
		return chars;
	}

	private static String unscramble(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x74);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x3b);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x22);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x48);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x1f);
			}
		}
		return new String(chars).intern();
	}

}

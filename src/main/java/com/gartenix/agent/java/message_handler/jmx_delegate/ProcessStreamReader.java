package com.gartenix.agent.java.message_handler.jmx_delegate;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.gartenix.agent.java.util.logging.AppLogger;

public class ProcessStreamReader extends Thread {

	private static final AppLogger LOGGER;
	private static final String[] lookupStrings;
	static {
		LOGGER = AppLogger.getLogger(ProcessStreamReader.class);
		String[] lookupStringsInternal = new String[2];
		lookupStringsInternal[0] = unscramble(toScrambled("u3 \u001a\"Br<\u0011,Rr:\u001c(\u0016\"<\u001b.S!=T\"C&>\u00019"));
		lookupStringsInternal[1] = unscramble(toScrambled("D' "));
		lookupStrings = lookupStringsInternal;
	}
	private InputStream inputStream;
	private String resultLine;

	public ProcessStreamReader(InputStream inputStream) {
		this.inputStream = inputStream;
		this.resultLine = null;
	}

	@Override
	public void run() {
		final boolean flagValue;
		{
			boolean flag = false;
			if (AgentShutdownRequester.flag)
				flag = flag ^ true;
			flagValue = flag;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					this.resultLine = line;
					if (flagValue)
						break;
				}
			}
		} catch (Exception exception) {
			LOGGER.warn(lookupStrings[1], lookupStrings[0], exception);
		}
	}

	public String getResultLine() {
		return resultLine;
	}

	private static char[] toScrambled(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 0x4d);
		return chars;
	}

	private static String unscramble(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x36);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x52);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x4e);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x74);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x4d);
			}
		}
		return new String(chars).intern();
	}

}

/*
 * Polls the server for active checks on one daemon timer thread. scheduleActiveCheckRetrieval
 * builds a single ActiveCheckRetrieverTask around a MessageReader created with 5000L and runs it
 * once at once, then at a fixed rate. The period comes from the configured refresh setting in
 * seconds, with the encoded default used when it is absent.
 */
package com.gartenix.agent.java.main.active_check;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.protocol.MessageReader;

import java.util.Timer;

public class ActiveCheckRetrieverTimer extends Timer {
	private Configuration config;
	private static final String refreshDefault= xorToString(xorChars("&HB")); 

	public ActiveCheckRetrieverTimer(Configuration config) {
		// Passing true makes the timer thread a daemon, so it never keeps the JVM alive on its
		// own.
		super(ActiveCheckRetrieverTimer.class.getSimpleName(), true);
		this.config = config;

	}

	public void scheduleActiveCheckRetrieval() {
		MessageReader reader = new MessageReader(5000L);
		ActiveCheckRetrieverTask task = new ActiveCheckRetrieverTask(config, reader);
		scheduleAtFixedRate(task, 0, getRefreshPeriodMillis());
	}

	private long getRefreshPeriodMillis() {
		// Converts seconds to milliseconds in long arithmetic, so a value of 60 becomes 60000.
		return config.getValueAsInt(ConfigKey.REFRESH_ACTIVECHECKS, refreshDefault) * 1000L;
	}
	
	// Prepares an encoded string literal for decoding.
	private static char[] xorChars(String string) {
		char[] result=string.toCharArray();
		if (result.length<2) {
			// Applies an extra XOR only to one-character literals.
			result[0]^=64;
		}
		return result;
	}

	// Decodes the characters with a repeating five-value XOR key.
	private static String xorToString(char[] chars){
		int len=chars.length;
		for(int i=0;len>i;i++){
			int xorChar;
			switch (i%5) {
			case 0:
				xorChar =23;
				break;
			case 1:
				xorChar =122;
				break;
			case 2:
				xorChar =114;
				break;
			case 3:
				xorChar =38;
				break;
			default:
				xorChar=64;
			}
			chars[i]=(char) (chars[i]^xorChar);
		}
		return new String(chars).intern();
	}
}

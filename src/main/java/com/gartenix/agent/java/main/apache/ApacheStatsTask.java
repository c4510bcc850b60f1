package com.gartenix.agent.java.main.apache;

import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;

import java.util.TimerTask;

public class ApacheStatsTask extends TimerTask{
	private static final AppLogger LOGGER = AppLogger.getLogger(ApacheStatsTask.class);
	private static final String [] messages={xorToString(xorChars("\u00147hZH0gzMA!.zMI64)LP1&}\\\u00003&`UE1")),xorToString(xorChars("'2g"))} ;
	private Configuration config;

	
	public ApacheStatsTask(Configuration configuration){
		this.config=configuration;
	}
	
	@Override
	public void run(){
		try{
			ApacheStatsCollector.getInstance().updateAllStatistics(config);
		}catch(Exception ex){
			LOGGER.warn(messages[1], messages[0], ex);
		}
	}

	// Prepares an encoded string literal for decoding.
	private static char[] xorChars(String string) {
		char[] result=string.toCharArray();
		if (result.length<2) {
			result[0]^=32;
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
				xorChar =85;
				break;
			case 1:
				xorChar =71;
				break;
			case 2:
				xorChar =9;
				break;
			case 3:
				xorChar =57;
				break;
			default:
				xorChar=32;
			}
			chars[i]=(char) (chars[i]^xorChar);
		}
		return new String(chars).intern();
	}
}

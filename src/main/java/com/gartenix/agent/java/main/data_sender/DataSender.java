package com.gartenix.agent.java.main.data_sender;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.active_check.ActiveCheck;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.util.ConversionUtils;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.time.TimeUtils;

import javax.xml.bind.DatatypeConverter;

public abstract class DataSender {
	public static int toggleFlag=0;
	private String hostName;
	
	
	protected DataSender(Configuration configuration) {
		this.hostName=configuration.getValueAsString(ConfigKey.HOSTNAME,lookupStrings[0]);
	}
	
	public abstract boolean send(String message);
	public abstract boolean send(ActiveCheck activeCheck, MessageContext messageContext);
	private static final String [] lookupStrings= {
			xorToString(xorChars("")), xorToString(xorChars("")),
			xorToString(xorChars("")), xorToString(xorChars("")),
			xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
			xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
			xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
			xorToString(xorChars("")), xorToString(xorChars("")),
			xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
			xorToString(xorChars(""))};

	// Prepares an encoded string literal for decoding.
	private static char[] xorChars(String string) {
		char[] result=string.toCharArray();
		if (result.length<2) {
			result[0]^=52;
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
				xorChar =124;
				break;
			case 1:
				xorChar =51;
				break;
			case 2:
				xorChar =96;
				break;
			case 3:
				xorChar =53;
				break;
			default:
				xorChar=52;
			}
			chars[i]=(char) (chars[i]^xorChar);
		}
		return new String(chars).intern();
	}
	
	public String createRequestFrom(ActiveCheck activeCheck, String body){
		int toggle=DataSender.toggleFlag;
		StringBuilder builder=new StringBuilder();
		
		builder.append(lookupStrings[12]);
		//hostname 
		builder.append(lookupStrings[14]);
		builder.append(encodeBase64(hostName));
		//activeCheck key
		builder.append(lookupStrings[10]);builder.append(lookupStrings[18]);
		builder.append(encodeBase64(activeCheck.getKey()));
		//message body
		builder.append(lookupStrings[3]);builder.append(lookupStrings[9]);
		builder.append(encodeBase64(body));
		//last processed record id
		builder.append(lookupStrings[4]);builder.append(lookupStrings[7]);
		builder.append(encodeBase64(ConversionUtils.convertToString(activeCheck.getLastProcessedRecordIdFromServer())));
		//itemId
		builder.append(lookupStrings[2]);builder.append(lookupStrings[6]);
		builder.append(encodeBase64(activeCheck.getItemId()));
		//current time
		builder.append(lookupStrings[1]);builder.append(lookupStrings[5]);
		builder.append(encodeBase64(ConversionUtils.convertToString(TimeUtils.getNow())));
		//source
		builder.append(lookupStrings[13]);
		builder.append(lookupStrings[16]);builder.append(encodeBase64(activeCheck.getSource()));
		builder.append(lookupStrings[15]);builder.append(lookupStrings[11]);
		//severity
		builder.append(encodeBase64(activeCheck.getSeverity()));
		builder.append(lookupStrings[8]);builder.append(lookupStrings[17]);
		String result=builder.toString();
		if(toggle!=0){
			AbstractMessageHandler.flag=!AbstractMessageHandler.flag;
		}
		return result;
	}
	protected  String encodeBase64(String string) {
		String encoded = DatatypeConverter.printBase64Binary(string.getBytes());
		return encoded;
	}
	
}

package com.gartenix.agent.java.main.data_sender;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.active_check.ActiveCheck;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.util.ConversionUtils;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.time.TimeUtils;

import java.nio.charset.StandardCharsets;

import javax.xml.bind.DatatypeConverter;

public abstract class DataSender {
	public static int toggleFlag=0;
	public static int counter;
	private String hostName;
	
	
	protected DataSender(Configuration configuration) {
		this.hostName=configuration.getValueAsString(ConfigKey.HOSTNAME,lookupStrings[0]);
	}
	
	public abstract boolean send(String message);
	public abstract boolean send(ActiveCheck activeCheck, MessageContext messageContext);
	private static final String [] lookupStrings= {
			xorToString(xorChars("\u0010\\\u0003TX\u0014\\\u0013A")), xorToString(xorChars("@\u001c\u0009AQ\u0011Z\u0004\u000b")),
			xorToString(xorChars("@\u001c\u000cTG\u0008_\u000fRG\u0015I\u0005\u000b")), xorToString(xorChars("@\u001c\u000bPMB")),
			xorToString(xorChars("@\u001c\u0004T@\u001d\r")), xorToString(xorChars("@G\u0009XQ\u000fG\u0001XDB")), xorToString(xorChars("@Z\u0014PY\u0015W^")),
			xorToString(xorChars("@_\u0001F@\u0010\\\u0007F]\u0006V^")), xorToString(xorChars("@\u001c\u0013PB\u0019A\u0009AMB")), xorToString(xorChars("@W\u0001AUB")),
			xorToString(xorChars("@\u001c\u0008ZG\u0008\r")), xorToString(xorChars("@@\u0005CQ\u000eZ\u0014L\n")), xorToString(xorChars("@A\u0005D\n")),
			xorToString(xorChars("@\u001c\u0014\\Y\u0019@\u0014TY\u000c\r")), xorToString(xorChars("@[\u000fF@B")),
			xorToString(xorChars("@\u001c\u0013ZA\u000eP\u0005\u000b")), xorToString(xorChars("@@\u000f@F\u001fV^")), xorToString(xorChars("@\u001c\u0012PEB")),
			xorToString(xorChars("@X\u0005L\n"))};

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
		return DatatypeConverter.printBase64Binary(string.getBytes(StandardCharsets.UTF_8));
	}
	
}

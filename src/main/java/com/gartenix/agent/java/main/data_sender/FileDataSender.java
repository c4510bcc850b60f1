package com.gartenix.agent.java.main.data_sender;

import com.gartenix.agent.java.main.active_check.ActiveCheck;
import com.gartenix.agent.java.message_handler.MessageResult;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.util.configuration.Configuration;

public class FileDataSender extends DataSender{
	
	public static final String COMMAND_ACTIVE_ITEM_START_TAG=xorToString(xorChars("\u0013\u0000\u0015G/\u0011")),
			COMMAND_ACTIVE_ITEM_END_TAG=xorToString(xorChars("\u0013F\u0008V'BW"));			
	private StoreAndForward workingFile;

	public FileDataSender(Configuration configuration, StoreAndForward workingFile) {
		super(configuration);
		this.workingFile=workingFile;
	}

	@Override
	public boolean send(String message) {
		StringBuilder builder=new StringBuilder();
		
		builder.append(COMMAND_ACTIVE_ITEM_START_TAG);
		builder.append(message);
		builder.append(COMMAND_ACTIVE_ITEM_END_TAG);
		
		return appendToFile(builder.toString());
	}
	@Override
	public boolean send(ActiveCheck activeCheck, MessageContext messageContext) {	
		int toggle=DataSender.toggleFlag;
		boolean result=true;
		MessageResult messageResult=messageContext.getMessageResult();
		if(null!=messageResult) {
			do {
				if (messageResult.hasMoreResults()) {
					StringBuilder b=new StringBuilder();
					b.append(COMMAND_ACTIVE_ITEM_START_TAG);
					b.append(createRequestFrom(activeCheck, messageResult.getMessageResult()));
					b.append(COMMAND_ACTIVE_ITEM_END_TAG);
					
					boolean writeResult=appendToFile(b.toString());
					if(!writeResult){
						result=false;
					}
				}else {
					break;
				}
				if(toggle!=0){
					break;
				}
			} while(true);
		}
		return result;
	}
	
	private boolean appendToFile(String stringToWrite) {
		this.workingFile.appendData(stringToWrite);
		return true;
	}

	// Prepares an encoded string literal for decoding.
	private static char[] xorChars(String string) {
		char[] result=string.toCharArray();
		if (result.length<2) {
			result[0]^=66;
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
				xorChar =47;
				break;
			case 1:
				xorChar =105;
				break;
			case 2:
				xorChar =97;
				break;
			case 3:
				xorChar =34;
				break;
			default:
				xorChar=66;
			}
			chars[i]=(char) (chars[i]^xorChar);
		}
		return new String(chars).intern();
	}

}

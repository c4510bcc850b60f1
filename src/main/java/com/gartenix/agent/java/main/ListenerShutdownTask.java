package com.gartenix.agent.java.main;

import com.gartenix.agent.java.util.logging.AppLogger;

public class ListenerShutdownTask implements Runnable
{
	private static final AppLogger LOGGER = AppLogger.getLogger(ListenerShutdownTask.class);
	
	private SocketListener serverSocketHandler;
	
	public ListenerShutdownTask(SocketListener serverSocketHandler)
	{
		this.serverSocketHandler = serverSocketHandler;
	}

	@Override
	public void run() {
		try
		{
			serverSocketHandler.closeSocket();
		}
		catch (Exception e)
		{
			// if issues closing, just report it
			LOGGER.warn(messages[1], messages[0], e);
		}
	}
	
	private static final String[] messages = new String[]{
		xorToString(toXorChars("I\u0009\u001bg_*\u0008\u0001\u007f\u001bi\n\u0001x^*\u0012\u0006n\u001bf\u000f\u001d\u007f^d\u000f\u0000l\u001by\u0009\r`^~")),
		xorToString(toXorChars("x\u0013\u0000"))
	};
	
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x3b;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) 
	{
		for(int i = 0, len = chars.length; i < len; i++)
		{
			switch(i % 5) {
			case 0:
				chars[i] ^= 10;
				break;
			case 1:
				chars[i] ^= 102;
				break;
			case 2:
				chars[i] ^= 110;
				break;
			case 3:
				chars[i] ^= 11;
				break;
			case 4:
			default:
				chars[i] ^= 59;
				break;
			}
		}
		return new String(chars).intern();
	}
}

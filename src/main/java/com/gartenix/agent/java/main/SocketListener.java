package com.gartenix.agent.java.main;

import com.gartenix.agent.java.util.NamedThreadFactory;
import com.gartenix.agent.java.util.ThreadPools;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.logging.AppLogger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class SocketListener implements Runnable {
	
	private static final AppLogger LOGGER = AppLogger.getLogger(SocketListener.class);
	
	private volatile boolean shutDown;
	private Executor executor;
	private ServerSocket serverSocket;
	private IpAccessChecker securityCheck;

	public void serverSocketInitialize(String ipAddress, int portToListen) {
		shutDown = false;
		executor = ThreadPools.newFlexThreadPool(
				100, 100, 300L, TimeUnit.SECONDS,
				new NamedThreadFactory(AgentSocketHandler.class)
				);
		try {
			serverSocket = new ServerSocket(); 
			serverSocket.bind(new InetSocketAddress(ipAddress, portToListen));
			securityCheck = new IpAccessChecker(BaseConfiguration.getInstance());
		} catch (IOException e) {
			throw new IllegalStateException(messages[3]+portToListen, e);
		}
	}

	@Override
	public void run() {

		boolean doSingle = AbstractAgentAction.TRUE;
		while (!shutDown) {
			Socket clientSocket = null; 
			try { 
				clientSocket = serverSocket.accept();
				if (isClientAllowed(clientSocket)) {
					final Runnable agentSocketHandler = new AgentSocketHandler(clientSocket);
					executor.execute(agentSocketHandler);
					if (doSingle) {
						clientSocket.close();
					}
				} else {
					clientSocket.close();
				}
			} catch (Exception e) { 
				LOGGER.warn(messages[1],messages[0],e);
			}
			if (doSingle) {
				break;
			}
		}
	}

	private boolean isClientAllowed(Socket clientSocket) {
		boolean isClientOk = false;
		if (null != securityCheck) {
			try {
				isClientOk = securityCheck.checkSecurity(clientSocket.getInetAddress());
			} catch (Exception e) {
				LOGGER.error(messages[2], e.getMessage());
			}
		}
		return isClientOk;
	}

	public void closeSocket() throws Exception {
		shutDown = true;
		sleepQuietly(1000);
		serverSocket.close();
		sleepQuietly(1000);
	}
	
	private void sleepQuietly(int milliSec) {
		try {
			Thread.sleep(milliSec);
		} catch (InterruptedException e) {
		}
	}

	private static final String[] messages = new String[]{
		xorToString(toXorChars("d\u0009\u0010\u001e\u001c\u0001\u001a\u0001\u0012\u000bQ\u000f\u000b\u001f\u0009\u0001\u001aB\u0012\u0002H\u001e\u000c\u0005NB\u0014\u000c\u001f\u000bB\u000f\u000b\u001e\u0000")),
		xorToString(toXorChars("S\u000e\u000c")),
		xorToString(toXorChars("H\u0008!\u001d\u0007D\u0015\u00160\u0002M\u0014\u0015\u0014\n")),
		xorToString(toXorChars("b\u001a\u000c\u001f\u0001U[\u000e\u0018\u001dU\u001e\u000cQ\u0001O[\u0012\u001e\u001cU["))
	};
	
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x6e;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) 
	{
		for(int i = 0, len = chars.length; i < len; i++)
		{
			switch(i % 5) {
			case 0:
				chars[i] ^= 33;
				break;
			case 1:
				chars[i] ^= 123;
				break;
			case 2:
				chars[i] ^= 98;
				break;
			case 3:
				chars[i] ^= 113;
				break;
			case 4:
			default:
				chars[i] ^= 110;
				break;
			}
		}
		return new String(chars).intern();
	}
}

package com.gartenix.agent.java.main.heartbeat;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Level;

import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.network.NetworkChecker;
import com.gartenix.agent.java.util.protocol.MessageBuilder;

public class HeartbeatSender implements Runnable {

	private static final AppLogger LOGGER = AppLogger.getLogger(HeartbeatSender.class);
	private String host;
	private int port;
	private String messageToSend;
	private NetworkChecker networkUtils;
	private CountDownLatch countDownLatch;

	private static final String[] logMessages = new String[] { decodeString(decodeChars("7X\u001b&rTY\u0001>6\u0007R\u0000.6\u0000_\u000bj~\u0011V\u001c>t\u0011V\u001a")), decodeString(decodeChars("\u0006B\u0000")), decodeString(decodeChars("<R\u000f8b\u0016R\u000f>6\u0007R\u0000>,T")),
			decodeString(decodeChars("<R\u000f8b\u0016R\u000f>6\u0012V\u0007&s\u0010")), decodeString(decodeChars("=Y\u0018+z\u001dSN9s\u0006A\u000b86\u001bEN:y\u0006C")) };



	public HeartbeatSender(int port, String host, String messageToSend, CountDownLatch countDownLatch) {
		this.port = port;
		this.host = host;
		this.messageToSend = messageToSend;
		this.networkUtils = new NetworkChecker();
		this.countDownLatch = countDownLatch;
	}

	@Override
	public void run() {
		Socket socket = null;
		try {
			// validating before connecting.
			boolean results = networkUtils.isValidServerAndPort(host, port);

			if (results) {

				socket = new Socket();
				InetSocketAddress socketAddress = new InetSocketAddress(host, port);

				try {
					socket.connect(socketAddress, 5000);

					// send message via outputStream
					sendMessage(socket.getOutputStream(), messageToSend);
					if (LOGGER.isEnabledFor(Level.DEBUG))
						LOGGER.debug(logMessages[1], logMessages[2] + messageToSend);

				} catch (IOException e) {
					LOGGER.warn(logMessages[1], logMessages[0], e);
				} finally {
					if (null != socket && !socket.isClosed()) {
						try {
							socket.close();
						} catch (IOException e) {
							// we tried to close the socket but encountered
							// error.
						}
					}
				}
				if (HeartbeatTask.creationCount == 0) {
					return;
				}
			}
			LOGGER.warn(logMessages[1], logMessages[4]);

		} catch (Exception e) {
			LOGGER.warn(logMessages[1], logMessages[3], e);
		} finally {
			// the task waits on this latch, so count down on every path
			countDownLatch.countDown();
		}
	}

	private void sendMessage(OutputStream outputStream, String message) throws IOException {
		outputStream.write(MessageBuilder.buildCompleteMessageFor(message));
		outputStream.flush();
	}

	private static char[] decodeChars(final String w) {

		final char[] x = w.toCharArray();
		if (x.length < 2) {
			x[0] ^= 22;
		}
		return x;
	}

	private static String decodeString(final char[] chars) {

		final char[] c = chars;
		for (int i = 0, L = c.length; i < L; ++i) {
			switch (i % 5) {
			case 0:
				c[i] ^= 116;
				break;
			case 1:
				c[i] ^= 55;
				break;
			case 2:
				c[i] ^= 110;
				break;
			case 3:
				c[i] ^= 74;
				break;
			default:
				c[i] ^= 22;
			}

		}
		return new String(c).intern();

	}
}

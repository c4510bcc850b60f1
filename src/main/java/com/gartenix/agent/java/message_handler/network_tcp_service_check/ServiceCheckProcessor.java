package com.gartenix.agent.java.message_handler.network_tcp_service_check;

import com.gartenix.agent.java.message_handler.agent_metrics.AgentMetrics;
import com.gartenix.agent.java.util.logging.AppLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.log4j.Level;

/**
 * Connects to a TCP service and checks its response.
 */
public class ServiceCheckProcessor {
  private static final AppLogger LOGGER = AppLogger.getLogger(ServiceCheckProcessor.class);
  public static final String GOOD_RESULT = "1";
  public static final String FAILED_RESULT = "0";

  private static final String[] logMessages = {
    xorDecode(toXorChars("\u0009c\u000eu$9n\u001fh0|\u007f\u000e~$3c\u0018ht:\u007f\u0004`t")), xorDecode(toXorChars(",\u007f\u0004n1/~8h&*d\u0008h\u00174h\u0008f"))
  };

  public String processServiceCheck(ServiceCheckRequest request, final int socketTimeout) {
    BufferedWriter writer = null;
    Socket socket = null;
    BufferedReader reader = null;
    String result = FAILED_RESULT;
    try {
      socket = openSocket(request.getIp(), request.getPort(), socketTimeout);
      writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
      reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

      //write whatever we have to
      writeRequest(writer, request);
      //then wait for the response
      result = readResponse(request, reader, socketTimeout);
      //then terminate it
      //if something failed, then we can skip this one
      writeTerminator(writer, request);
    } catch (SocketTimeoutException e) {
		AgentMetrics.getInstance().incrementAttributeTimeoutCount();
		result = FAILED_RESULT;
		if (LOGGER.isEnabledFor(Level.DEBUG)) {
    		LOGGER.debug(logMessages[1], e.getMessage());
    	}
	} catch (Exception e) {
      //some other error
      result = FAILED_RESULT;
      if (LOGGER.isEnabledFor(Level.DEBUG)) {
        LOGGER.debug(logMessages[1], e.getMessage());
      }
    } finally {
      closeQuietly(reader, writer, socket);
    }
    return result;
  }

  private void closeQuietly(BufferedReader reader, BufferedWriter writer, Socket socket) {
    try {
      if (reader != null) {
        reader.close();
      }
    } catch (Exception e) {
    }
    try {
      if (writer != null) {
        writer.close();
      }
    } catch (Exception e) {
    }
    try {
      if (socket != null) {
        socket.close();
      }
    } catch (Exception e) {
    }
  }

  private void writeRequest(BufferedWriter writer, ServiceCheckRequest request) throws Exception {
    writer.write(request.getRequest(), 0, request.getRequest().length());
  }

  private void writeTerminator(BufferedWriter writer, ServiceCheckRequest request) throws Exception {
    writer.write(request.getTerminateString(), 0, request.getTerminateString().length());
    writer.flush();
  }

  private String readResponse(ServiceCheckRequest request, BufferedReader reader, final int socketTimeout) throws Exception {
	final int temp = ServiceCheckRequest.checkCount;
    String result = GOOD_RESULT;
    String error = null;

    if (!isBlank(request.getExpectedResponse())) {
      String newLine = null;
      int sleepCycles = 0;
      long startTime = System.currentTimeMillis();

      do {
        if (reader.ready()) { //we have data for reading
          //take it and check if blank response
          newLine = reader.readLine();
          //if blank response was found, then something is wrong, so emulate timeout
          throwIfEmpty(newLine);
          if (!isBlank(newLine) && -1 != newLine.indexOf(request.getExpectedResponse())) {
            continue;
          }
          result = FAILED_RESULT;
          error = logMessages[0] + request.getProtocolName();
          if(0 == temp) {
        	  continue;
          }
        }
        boolean keepWaiting = shouldKeepWaiting(startTime, newLine, socketTimeout);
        if (keepWaiting) { //then, at least for 2 millisec to prevent the CPU from 100% usage
          Thread.sleep(2);
        }
        if(!keepWaiting) {
            if(!isBlank(newLine) && -1 != newLine.indexOf(request.getExpectedResponse())) {
                break;
            }
            result = FAILED_RESULT;
            error = logMessages[0] + request.getProtocolName();
          break;
        }
      } while (true);
    }


    if (!isBlank(error) && LOGGER.isEnabledFor(Level.DEBUG)) {
      LOGGER.debug(logMessages[1], error);
    }
    return result;
  }

  private void throwIfEmpty(String read) throws SocketTimeoutException {
    if (isBlank(read)) {
      throw new SocketTimeoutException();
    }
  }

  private Socket openSocket(String hostname, int port, int socketTimeout) throws UnknownHostException, IOException {
    Socket socket = new Socket();
    InetAddress inetAddress = InetAddress.getByName(hostname);
    InetSocketAddress sockAddr = new InetSocketAddress(inetAddress, port);
    socket.setTcpNoDelay(true);
    socket.connect(sockAddr, socketTimeout);
    socket.setSoTimeout(socketTimeout);
    return socket;
  }

  private boolean isBlank(String str) {
    return null == str || str.isEmpty();
  }
private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x54;
		} 
		return chars;
	}
	private static String xorDecode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			final int idx = i % 5;
			int x = 0x54;
			switch (idx) {
				case 0:
					x = 0x5c;
					break;
				case 1:
					x = 0x0d;
					break;
				case 2:
					x = 0x6b;
					break;
				case 3:
					x = 0x0d;
					break;
			}
			chars[i] = (char) (chars[i] ^ x);
		}
		return new String(chars).intern();
	}


  private boolean shouldKeepWaiting(long startTime, String newLine, int socketTimeout) {
    return ((newLine == null || newLine.isEmpty()) && System.currentTimeMillis() - startTime <= socketTimeout);
  }

}

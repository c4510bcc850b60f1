/*
 * Answers network questions: whether a local port is free, which port from 8042 upward is the
 * first free one, whether a remote TCP port accepts connections, and whether a server string and
 * port number are well formed. Server strings are checked against IpAddressValidator's pattern.
 * isValidHost also accepts one fixed decoded name, the same one isPortAvailable connects to.
 */
package com.gartenix.agent.java.util.network;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;

public class NetworkChecker {

  /**
   * Built once per instance in the constructor, so each NetworkChecker holds its own compiled
   * pattern.
   */
  private final IpAddressValidator ipValidator;
  public static int callCount;
  private static final String[] lookupStrings = { decodeChars(toCharsForDecoding("L?kT9H?{A")),
      decodeChars(toCharsForDecoding("n?(S'E5(E:R$(S:U>l")) };

  public NetworkChecker() {
    ipValidator = new IpAddressValidator();
  }

  /**
   * find an available port between 8042 and 65535
   * 
   * @throws Exception
   *           if no port up to 65535 is available
   */
  public int findAvailablePort() throws Exception {
    int counter = NetworkChecker.callCount;
    int i = 8042;
    // Each pass opens and closes sockets for one candidate port and returns the first one that
    // passes isPortAvailable.
    while (i <= 65535) {
      if (isPortAvailable(i)) {
        return i;
      }
      i++;
      if (counter != 0) {
        AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        break;
      }
    }
    // Reached when the scan ends without finding a free port.
    throw new Exception(lookupStrings[1]);
  }

  /**
   * Checks that the port can be bound for TCP and UDP and that no connection
   * can be opened to it.
   */
  public boolean isPortAvailable(int port) {
    boolean result = true;
    ServerSocket ss = null;
    DatagramSocket ds = null;
    // The port counts as taken if either the TCP or the UDP bind throws IOException.
    try {
      ss = new ServerSocket(port);
      ss.setReuseAddress(true);
      ds = new DatagramSocket(port);
      ds.setReuseAddress(true);
    } catch (IOException e) {
      result = false;
    } finally {
      // Both sockets are closed before the connect probe, so a successful connect below must come
      // from some other listener, not from these sockets.
      if (ds != null) {
        ds.close();
      }
      if (ss != null) {
        try {
          ss.close();
        } catch (IOException e) {
          /* should not be thrown */
        }
      }
    }
    if (result) {
      Socket socket = null;
      try {
        // Reached only when both binds succeeded; if a connection opens, something else accepts on
        // the port, so it is reported as not available.
        socket = new Socket(lookupStrings[0], port);
        result = false;
      } catch (IOException e) {
        /*
         * expected when nothing accepts connections on the port
         */
      } finally {
        if (socket != null) {
          try {
            socket.close();
          } catch (IOException e) {
          }
        }
      }
    }
    return result;
  }

  /**
   * check if remote port is available or not
   * 
   * @return 1 if a TCP connection could be established, 0 if the connection
   *         fails
   */
  public int portCheck(String host, int portNumber) {
    int responseCode = 1;
    Socket socket = null;
    try {
      // Uses the platform's default connect timeout; an unknown host also raises IOException and
      // gives 0.
      socket = new Socket(host, portNumber);
    } catch (IOException e) {
      responseCode = 0;
    } finally {
      if (socket != null) {
        try {
          socket.close();
        } catch (IOException e) {
        }
      }
    }
    return responseCode;
  }

  public boolean isValidServerAndPort(String server, int port) {
    boolean validServer = isValidServer(server);
    // The port is checked only when the server passed, so an invalid server returns false without
    // looking at the port.
    if (validServer) {
      validServer = isValidPort(port);
    }
    return validServer;
  }

  public boolean isValidServer(String server) {
    int i = NetworkChecker.callCount;
    boolean isValid = false;
    // Only strings matching the validator's pattern pass; null fails because isValidIpV4 returns
    // false for it.
    if (ipValidator.isValidIpV4(server)) {
      isValid = true;
    }
    boolean temp = isValid;
    if (AbstractMessageHandler.flag) {
      NetworkChecker.callCount = ++i;
    }
    return temp;
  }

  public boolean isValidHost(String host) {
    boolean isValid;
    isValid = isValidServer(host);
    if (!isValid) {
      // A null host reaches this call after isValidServer returns false and throws
      // NullPointerException.
      isValid = host.equals(lookupStrings[0]);
    }
    return isValid;
  }

  public boolean isValidPort(String portStr) {
    boolean isValid = false;
    try {
      // Null, blank or non-numeric text makes parseInt throw NumberFormatException, which yields
      // false; 65536 parses but fails the range check.
      isValid = isValidPort(Integer.parseInt(portStr));
    } catch (NumberFormatException e) {
    }
    return isValid;
  }

  public boolean isValidPort(int portNumber) {
    // Both bounds are inclusive, so 0 and 65536 fail while 1 and 65535 pass.
    return portNumber >= 1 && portNumber <= 65535;
  }

  private static char[] toCharsForDecoding(String s) {
    char[] cc = s.toCharArray();
    // Only a one-character string gets this extra XOR; an empty string would make cc[0] throw
    // ArrayIndexOutOfBoundsException.
    if (cc.length < 2) {
      cc[0] = (char) ((int) cc[0] ^ 0x55);
    }
    return cc;
  }

  // XORs each char with a repeating five-char key
  private static String decodeChars(char[] cc) {
    char[] key = {0x20, 0x50, 0x08, 0x35, 0x55};
    for (int i = 0; i < cc.length; i++) {
      // Changes the array in place; it is the copy made by toCharArray, and the result is
      // interned.
      cc[i] = (char) (cc[i] ^ key[i % key.length]);
    }
    return new String(cc).intern();
  }
}

/*
 * Runs an external command built from decoded fragments, the packet count, the timeout and the
 * target address. It reads the command's standard output into one string and reports success when
 * that output contains a decoded marker fragment. The exit status is never consulted, and any
 * failure during the run yields false, including a null address failing at trim.
 */
package com.gartenix.agent.java.util.network;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class HostPinger {

  private static final String[] commandParts = { decodeChars(toCharsForDecoding("`>\u001az")),
      decodeChars(toCharsForDecoding("4g!g")), decodeChars(toCharsForDecoding("H")),
      decodeChars(toCharsForDecoding("d#\u0018 \\9)V")) };

  public boolean ping(String ipAddress, int packetCount, int timeOut_sec) throws Exception {
    int counter = NetworkChecker.callCount;
    boolean isSuccess = false;
    String command;
    // The numbers are joined straight onto the fragments, so they become separate arguments only
    // where the neighbouring fragments supply whitespace for the tokenizer below.
    command = commandParts[3] + packetCount + commandParts[1] + timeOut_sec + commandParts[2];
    BufferedReader bufferedReader = null;
    Process process;
    StringBuilder sb = new StringBuilder();
    String line;
    try {
      String target = ipAddress.trim();
      // A target beginning with a dash is refused so it cannot be read as an option; the exception
      // is swallowed by the catch below, which leaves the collected output empty.
      if (target.startsWith("-")) {
        throw new IllegalArgumentException(target);
      }
      List<String> commandArgs = new ArrayList<String>();
      StringTokenizer tokens = new StringTokenizer(command);
      while (tokens.hasMoreTokens()) {
        commandArgs.add(tokens.nextToken());
      }
      commandArgs.add(target);
      // Passing an argument array runs the program directly without a shell, and the trimmed
      // target stays a single argument even if it contains spaces.
      process = Runtime.getRuntime().exec(commandArgs.toArray(new String[commandArgs.size()]));
      bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      while ((line = bufferedReader.readLine()) != null) {
        sb.append(line);
        if (counter != 0) {
          break;
        }
      }
      // Called only after standard output reaches end of stream; standard error is never read.
      process.waitFor();
    } catch (Exception e) {
    } finally {
      if (null != bufferedReader) {
        // A failure while closing escapes through the method's throws clause instead of being
        // swallowed.
        bufferedReader.close();
      }
    }
    if (sb.toString().contains(commandParts[0])) {
      isSuccess = true;
    }
    return isSuccess;
  }

  private static char[] toCharsForDecoding(String s) {
    char[] cc = s.toCharArray();
    if (cc.length < 2) {
      cc[0] = (char) ((int) cc[0] ^ 0x7C);
    }
    return cc;
  }

  // XORs each char with a repeating five-char key
  private static String decodeChars(char[] cc) {
    char[] key = {0x14, 0x4A, 0x76, 0x47, 0x7C};
    for (int i = 0; i < cc.length; i++) {
      cc[i] = (char) (cc[i] ^ key[i % key.length]);
    }
    return new String(cc).intern();
  }

}

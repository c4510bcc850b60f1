package com.gartenix.agent.java.util.network;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpAddressValidator {

  private static final String PATTERN_STR = decodeChars(toCharsForDecoding("fT4G\u0002cL1@jDNGE\u001a\u000c!GE\u001a\u0001!`.\u0007\u0009!#.\u0007\u0015EA.\u0007\u0015EAJ\u001edR5\u000e\u0004ET.@l\u0008Q)(K\n',X\u0003e',X\u000ee\u0000GE\u0006eCGE\u001a\u0001!GE\u001a\u0001!#\\\u0013"));
  private final Pattern pattern;

  public IpAddressValidator() {
    pattern = Pattern.compile(PATTERN_STR);
  }

  /**
   * Validate ip address with regular expression
   * 
   * @param hostname
   *          hostname to validate
   * @return true valid ip address
   */
  public boolean isValidIpV4(String hostname) {
    boolean isValidIp = false;
    if (null != hostname) {
      Matcher matcher = pattern.matcher(hostname);
      isValidIp = matcher.matches();
    }
    return isValidIp;
  }

  private static char[] toCharsForDecoding(String s) {
    char[] cc = s.toCharArray();
    if (cc.length < 2) {
      cc[0] = (char) ((int) cc[0] ^ 0x37);
    }
    return cc;
  }

  // XORs each char with a repeating five-char key
  private static String decodeChars(char[] cc) {
    char[] key = {0x38, 0x7C, 0x1C, 0x75, 0x37};
    for (int i = 0; i < cc.length; i++) {
      cc[i] = (char) (cc[i] ^ key[i % key.length]);
    }
    return new String(cc).intern();
  }

}

package com.gartenix.agent.java.message_handler.jmx_delegate;

public class SystemParametersFactory {

	public static final String DEFAULT_PORT;
	public static final String DEFAULT_HOST;
	private static final String[] lookupStrings;
	static {
		String[] lookupStringsInternal = new String[13];
		DEFAULT_PORT = unscramble(toScrambled("@\u001f!\u000c"));
		DEFAULT_HOST = unscramble(toScrambled("\u001d@{T'\u0019@kA"));
		lookupStringsInternal[0] = unscramble(toScrambled("\u0006Jzf;\u0019JjP\u0002\u001fYwV*\u0005Fw["));
		lookupStringsInternal[1] = unscramble(toScrambled("\u0006Jzf;\u0019JjP\u0003\u001eB}"));
		lookupStringsInternal[2] = unscramble(toScrambled("\u0010KnT%\u0012J|`9\u0018"));
		lookupStringsInternal[3] = unscramble(toScrambled("\u0004\\}G\u0005\u0010B}"));
		lookupStringsInternal[4] = unscramble(toScrambled("\u0013Jy[\u0005\u0010B}"));
		lookupStringsInternal[5] = unscramble(toScrambled("\u0001]wA$\u0012@t"));
		lookupStringsInternal[6] = unscramble(toScrambled("\u0019@kA"));
		lookupStringsInternal[7] = unscramble(toScrambled("\u0010[lG\"\u0013ZlP"));
		lookupStringsInternal[8] = unscramble(toScrambled("\u0001@jA"));
		lookupStringsInternal[9] = unscramble(toScrambled("\u001fJkA.\u0015}}F>\u001d["));
		lookupStringsInternal[10] = unscramble(toScrambled("\u0006Jzy$\u0016F{|%\u0007@{T?\u0018@v"));
		lookupStringsInternal[11] = unscramble(toScrambled("\u0001NjT&\u0014[}G8"));
		lookupStringsInternal[12] = unscramble(toScrambled("\u0001NkF<\u001e]|"));
		lookupStrings = lookupStringsInternal;
	}

	public static JmxSystemParameters createSystemParameters() {
		return new JmxParameters(System.getProperty(lookupStrings[2]), System.getProperty(lookupStrings[7]),
				System.getProperty(lookupStrings[4]), System.getProperty(lookupStrings[6], DEFAULT_HOST),
				System.getProperty(lookupStrings[9]), System.getProperty(lookupStrings[11]),
				System.getProperty(lookupStrings[12]), System.getProperty(lookupStrings[8], DEFAULT_PORT),
				System.getProperty(lookupStrings[5]), System.getProperty(lookupStrings[3]),
				System.getProperty(lookupStrings[10]), System.getProperty(lookupStrings[1]),
				System.getProperty(lookupStrings[0]));
	}

	private static char[] toScrambled(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 0x4b);
		return chars;
	}

	private static String unscramble(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x71);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x2f);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x18);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x35);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x4b);
			}
		}
		return new String(chars).intern();
	}

}

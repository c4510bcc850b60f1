package com.gartenix.agent.java.message_handler.jmx_delegate;

import java.util.HashMap;

import javax.management.MBeanServerConnection;

/**
 * An alternate version of the default JmxMessageHandler that submits the user name
 * and password as separate environment entries.
 *
 */
public class AlternateJmxMessageHandler extends JmxMessageHandler {

	private static final String[] mapKeys = {
		xorDecode(toCharArrayXor("\u0013\u0011m\u000e<\u0017\u0011v\u0006|\u001e^h\nq\u000c\u0002r\u001bkW\u0013i\nv\u001c\u001eo\u0006s\u0015\u0003")),
		xorDecode(toCharArrayXor("\u0013\u0011m\u000e<\u0017\u0011v\u0006|\u001e^h\nq\u000c\u0002r\u001bkW\u0000i\u0006|\u001a\u0019k\u000e~"))
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JmxBeanInvoker createInvoker(final JmxSystemParameters params, final MBeanServerConnection connection) {

		return new AlternateJmxBeanInvoker(params, connection);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void putCredentials(final JmxSystemParameters params, final HashMap<String, Object> env) {

		env.put(mapKeys[1], params.getUserName());
		env.put(mapKeys[0], params.getPassword());
	}

	//this is a helper method for converting Strings in an obfuscated manner
	private static char[] toCharArrayXor(String input) {
		char[] result = input.toCharArray();
		if (result.length < 2)
			result[0] ^= 0x12;
		return result;
	}

	//this is a helper method for converting char arrays and reverting to their original form
	private static String xorDecode(char[] input) {
		for (int i = 0, _l = input.length; i < _l; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 18;
					break;
			}
			input[i] ^= key;
		}
		return new String(input).intern();
	}
}

package com.gartenix.agent.java.message_handler.jmx_delegate;

import com.gartenix.agent.java.util.logging.AppLogger;

/**
 * Parses the XMLMessage from the agent to determine what type of JMX attribute / operation
 * is being called and the related parameters for that operation.
 *
 */
public class XmlMessageParser {

	/**
	 * Standard logger reference.
	 */
	private static final AppLogger LOGGER = AppLogger.getLogger(XmlMessageParser.class);
	/**
	 * Storage container for the tokens to extract from the XML message.
	 */
	private static final String[] messageTags = {
		xorDecode(toCharArrayXor("y\u0017Qg\u0000f\u0017AQ9`\u0004\\W\u0011z\u001b\\Z")),
		xorDecode(toCharArrayXor("~\u001dA@")),
		xorDecode(toCharArrayXor("^\u0013AG\u0015jRyy(.\u0002RF\u0011c\u0017GQ\u0002}H\u0013")),
		xorDecode(toCharArrayXor("?B\n\r")),
		xorDecode(toCharArrayXor("o\u0016EU\u001em\u0017Wa\u0002g")),
		xorDecode(toCharArrayXor("~\u0013AG\u0015C\u0017@G\u0011i\u0017")),
		xorDecode(toCharArrayXor("{\u0001VF>o\u001fV")),
		xorDecode(toCharArrayXor("y\u0017Qx\u001fi\u001bP}\u001ex\u001dPU\u0004g\u001d]")),
		xorDecode(toCharArrayXor("o\u0006GF\u0019l\u0007GQ")),
		xorDecode(toCharArrayXor("`\u0017@@\u0015j VG\u0005b\u0006")),
		xorDecode(toCharArrayXor("~\u0000\\@\u001fm\u001d_")),
		xorDecode(toCharArrayXor("l\u0017RZ>o\u001fV")),
		xorDecode(toCharArrayXor("~\u0013@G\u0007a\u0000W")),
		xorDecode(toCharArrayXor("2]")),
		xorDecode(toCharArrayXor("f\u001d@@")),
		xorDecode(toCharArrayXor("y\u0017Qg\u0000f\u0017AQ8a\u001fV")),
		xorDecode(toCharArrayXor("b\u001dPU\u001cf\u001d@@")),
		xorDecode(toCharArrayXor("~\u0013AU\u001dk\u0006VF\u0003"))
	};

	/**
	 * Extracts the tokens from the XML message and returns them as a value object.
	 *
	 * @param message the XML formated message.
	 *
	 * @return a populated value object.
	 */
	public JmxSystemParameters parseXmlBasedMessage(final String message) {
		return parseMessage(message);
	}

	/**
	 * Extracts the tokens from the XML message and returns them as a value object.
	 *
	 * @param message the XML formated message.
	 *
	 * @return a populated value object.
	 */
	private JmxSystemParameters parseMessage(final String message) {
		// control flag shared with JmxMessageHandler
		final boolean flag = JmxMessageHandler.flag;

		// all the possible connection tags
		String advancedUri = null;
		String attribute = null;
		String beanName = null;
		String host = messageTags[16];
		String nestedResult = null;
		String parameters = null;
		String password = null;
		String port = messageTags[3];
		String protocol = null;
		String userName = null;

		// WLS and WAS
		String webLogicInvocation = null;
		String webSphereHome = null;
		String webSphereInvocation = null;

		// temp tag and value container
		String value = null;

		// marks the current tag starting position
		int currentPosition = 0;

		// termination control
		boolean exitLoop = false;

		do {
			// get the start element location
			currentPosition = message.indexOf("<", currentPosition);
			if (++currentPosition > 0) {

				// get the element end location
				int positionEnd = message.indexOf(messageTags[13], currentPosition);

				if (positionEnd > currentPosition) {

					// located valid element with data
					value = message.substring(currentPosition, positionEnd);

					// a matched tag ends the checks for this element
					element:
					if (null != value) {
						// reset to allow searching past this location
						value = value.trim();
						currentPosition = positionEnd + 2;

						// determine the element type
						if (value.startsWith(messageTags[4])) {
							// JMX - Delegate connection URI
							advancedUri = extractValue(value, messageTags[4]);

							if (!flag) {
								break element;
							}
						}
						if (value.startsWith(messageTags[8])) {
							// JMX - name of the attribute
							attribute = extractValue(value, messageTags[8]);

							if (!flag) {
								break element;
							}
						}
						if (value.startsWith(messageTags[11])) {
							// JMX - name of the Java bean to invoke
							beanName = extractValue(value, messageTags[11]);

							if (!flag) {
								break element;
							}
						}
						if (value.startsWith(messageTags[14])) {
							// JMX - target host for the JMX connection
							host = extractValue(value, messageTags[14]);

							if (!flag) {
								break element;
							}
						}
						if (value.startsWith(messageTags[9])) {
							// JMX - nested result
							nestedResult = extractValue(value, messageTags[9]);

							if (!flag) {
								break element;
							}
						}
						if (value.startsWith(messageTags[17])) {
							// JMX - method invocation arguments
							parameters = extractValue(value, messageTags[17]);

							if (!flag) {
								break element;
							}
						}
						if (value.startsWith(messageTags[12])) {
							// JMX - target password
							password = extractValue(value, messageTags[12]);

							if (!flag) {
								break element;
							}
						}
						if (value.startsWith(messageTags[1])) {
							// JMX - target port
							port = extractValue(value, messageTags[1]);

							if (!flag) {
								break element;
							}
						}
						if (value.startsWith(messageTags[10])) {
							// JMX - the JMX protocol
							protocol = extractValue(value, messageTags[10]);

							if (!flag) {
								break element;
							}
						}
						if (value.startsWith(messageTags[6])) {
							// JMX - target user name
							userName = extractValue(value, messageTags[6]);

							if (!flag) {
								break element;
							}
						}
						if (value.startsWith(messageTags[7])) {
							// WLS invocation class
							webLogicInvocation = extractValue(value, messageTags[7]);

							if (!flag) {
								break element;
							}
						}
						if (value.startsWith(messageTags[15])) {
							// WAS home
							webSphereHome = extractValue(value, messageTags[15]);

							if (!flag) {
								break element;
							}
						}
						if (value.startsWith(messageTags[0])) {
							// WAS invocation class
							webSphereInvocation = extractValue(value, messageTags[0]);
						}
					}

					if (flag) {
						exitLoop = true;
					}
				} else {
					exitLoop = true;
				}
			} else {
				exitLoop = true;
			}
		} while (!exitLoop);

		final JmxSystemParameters parameterSet = new JmxParameters(advancedUri, attribute, beanName, host, nestedResult, parameters, password, port, protocol, userName, webLogicInvocation, webSphereHome, webSphereInvocation);

		LOGGER.debug(messageTags[5], messageTags[2] + parameterSet.toString());

		return parameterSet;
	}

	/**
	 * Extracts the data of an element, falling back to the system property named by the tag.
	 *
	 * @param value the trimmed element text.
	 * @param tag   the tag the element starts with.
	 * @return the element data, the system property value or an empty string.
	 */
	private String extractValue(final String value, final String tag) {
		String dataPayLoad = "";

		// section start location
		int beginPoint = value.indexOf(">");

		// set value start point
		beginPoint++;

		if (beginPoint > tag.length()) {
			// get the non-xml data
			dataPayLoad = value.substring(beginPoint).trim();
		}
		if ("".equals(dataPayLoad)) {
			dataPayLoad = System.getProperty(tag, "");
		}

		return dataPayLoad;
	}

	//this is a helper method for converting Strings in an obfuscated manner
	private static char[] toCharArrayXor(String input) {
		char[] result = input.toCharArray();

		if (result.length < 2) {
			result[0] ^= 0x70;
		}

		return result;
	}

	//this is a helper method for converting char arrays and reverting to their original form
	private static String xorDecode(char[] input) {
		for (int i = 0, _l = input.length; i < _l; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 112;
					break;
			}
			input[i] ^= key;
		}

		return new String(input).intern();
	}
}

package com.gartenix.agent.java.message_handler.jmx_delegate;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;

/**
 * Value object that represents the information parsed from the XMLMessage.
 *
 */
public class JmxParameters implements JmxSystemParameters {

	// Storage container for the XML element values.
	private String advancedUri;
	private String attribute;
	private String beanName;
	private String host;
	private String nestedResult;
	private String parameters;
	private String password;
	private String port;
	private String protocol;
	private String userName;

	// WLS and WAS
	private String webLogicInvocation;
	private String webSphereHome;
	private String webSphereInvocation;

	private static final String[] tags = {
		xorDecode(toCharArrayXor("Z,kDdX1r\u000fmP;(\u000bd\\-rDiX5gDn\\0u\u000bd\\\u001cn\u000bm]/c\u0018-S.~5g\\/c\rbM&")),
		xorDecode(toCharArrayXor("N&d9sQ&t\u000fKV.cW")),
		xorDecode(toCharArrayXor("Q,u\u001e>")),
		xorDecode(toCharArrayXor("X'p\u000bmZ&b?qP~")),
		xorDecode(toCharArrayXor("W&u\u001ef]\u0011c\u0019vU7;")),
		xorDecode(toCharArrayXor("L0c\u0018MX.cW")),
		xorDecode(toCharArrayXor("N&d9sQ&t\u000fJW5i\u0009bM*i\u0004>")),
		xorDecode(toCharArrayXor("N&d&l^*e#mO,e\u000bwP,hW")),
		xorDecode(toCharArrayXor("I\"t\u000bn\\7c\u0018p\u0004")),
		xorDecode(toCharArrayXor("I\"u\u0019tV1bW")),
		xorDecode(toCharArrayXor("S.~.fU&a\u000bw\\\u0015c\u0018pP,hW")),
		xorDecode(toCharArrayXor("I,t\u001e>")),
		xorDecode(toCharArrayXor("I1i\u001elZ,jW")),
		xorDecode(toCharArrayXor("X7r\u0018j[6r\u000f>")),
		xorDecode(toCharArrayXor("[&g\u0004MX.cW"))
	};

	/**
	 * Creates a populated JmxParameters value object based on the supplied arguments.
	 */
	public JmxParameters(final String advancedUri, final String attribute, final String beanName,
			final String host, final String nestedResult, final String parameters, final String password,
			final String port, final String protocol, final String userName, final String webLogicInvocation,
			final String webSphereHome, final String webSphereInvocation) {

		// control flag shared with JmxMessageHandler
		final boolean flag = JmxMessageHandler.flag;

		this.advancedUri = advancedUri;
		this.attribute = attribute;
		this.beanName = beanName;
		this.host = host;
		this.nestedResult = nestedResult;
		this.parameters = parameters;
		this.password = password;
		this.port = port;
		this.protocol = protocol;
		this.userName = userName;
		if ((null != webLogicInvocation) && (webLogicInvocation.length() >= 2)) {
			this.webLogicInvocation = webLogicInvocation;
		}
		else {
			this.webLogicInvocation = null;

			if (flag) {
				this.webLogicInvocation = webLogicInvocation;
			}
		}

		if ((null != webSphereHome) && (webSphereHome.length() >= 2)) {
			this.webSphereHome = webSphereHome;
		}
		else {
			this.webSphereHome = null;

			if (flag) {
				this.webSphereHome = webSphereHome;
			}
		}

		if ((null != webSphereInvocation) && (webSphereInvocation.length() >= 2)) {
			this.webSphereInvocation = webSphereInvocation;
		}
		else {
			this.webSphereInvocation = null;

			if (!flag) {
				return;
			}
		}

		this.webSphereInvocation = webSphereInvocation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getAdvancedUri() {
		return this.advancedUri;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getAttribute() {
		return this.attribute;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getBeanName() {
		return this.beanName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHost() {
		return this.host;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getJmxDelegateVersion() {
		return Package.getPackage(tags[0]).getImplementationVersion();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNestedResult() {
		return this.nestedResult;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getParameterArray() {

		String[] parameterArray = new String[0];

		if (null != this.parameters) {
			parameterArray = this.parameters.split(";");
		}

		return parameterArray;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getParameterCount() {

		return getParameterArray().length;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getParameters() {
		return this.parameters;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPassword() {
		return this.password;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPort() {
		return this.port;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getProtocol() {
		return this.protocol;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getUserName() {
		return this.userName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getWebLogicInvocation() {
		return this.webLogicInvocation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getWebSphereHome() {
		return this.webSphereHome;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getWebSphereInvocation() {
		return this.webSphereInvocation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean parameterExists(final String parameter) {
		boolean result = false;

		if ((null != parameter) && (parameter.length() > 0)) {
			result = true;
		}
		return result;
	}

	@Override
	public String toString() {
		final boolean flag = JmxMessageHandler.flag;

		final StringBuilder builder = new StringBuilder();
		builder.append('\n');

		builder.append(tags[3]).append(this.advancedUri);
		builder.append('\n');

		builder.append(tags[13]).append(this.attribute);
		builder.append('\n');

		builder.append(tags[14]).append(this.beanName);
		builder.append('\n');

		builder.append(tags[2]).append(this.host);
		builder.append('\n');

		builder.append(tags[10]).append(getJmxDelegateVersion());
		builder.append('\n');

		builder.append(tags[4]).append(this.nestedResult);
		builder.append('\n');

		builder.append(tags[8]).append(this.parameters);
		builder.append('\n');

		// the password is masked, this text ends up in the logs
		builder.append(tags[9]).append(null == this.password ? null : "********");
		builder.append('\n');

		builder.append(tags[11]).append(this.port);
		builder.append('\n');

		builder.append(tags[12]).append(this.protocol);
		builder.append('\n');

		builder.append(tags[5]).append(this.userName);
		builder.append('\n');

		builder.append(tags[7]).append(this.webLogicInvocation);
		builder.append('\n');

		builder.append(tags[1]).append(this.webSphereHome);
		builder.append('\n');

		builder.append(tags[6]).append(this.webSphereInvocation);
		final String result = builder.toString();

		if (flag) {
			AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
		}
		return result;
	}

	//this is a helper method for converting Strings in an obfuscated manner
	private static char[] toCharArrayXor(String input) {
		char[] result = input.toCharArray();
		if (result.length < 2)
			result[0] ^= 0x03;
		return result;
	}

	//this is a helper method for converting char arrays and reverting to their original form
	private static String xorDecode(char[] input) {
		for (int i = 0, _l = input.length; i < _l; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 57;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 3;
					break;
			}
			input[i] ^= key;
		}
		return new String(input).intern();
	}
}

package com.gartenix.agent.java.message_handler.jmx_delegate;

/**
 * The parameters of a JMX request, as parsed from its XML message.
 */
public interface JmxSystemParameters {

	String getAdvancedUri();

	String getAttribute();

	String getBeanName();

	String getHost();

	String getJmxDelegateVersion();

	String getNestedResult();

	/**
	 * Its length is what JmxBeanInvoker matches against an operation's argument count.
	 */
	String[] getParameterArray();

	int getParameterCount();

	String getParameters();

	String getPassword();

	String getPort();

	String getProtocol();

	String getUserName();

	String getWebLogicInvocation();

	String getWebSphereHome();

	String getWebSphereInvocation();

	boolean parameterExists(String parameter);
}

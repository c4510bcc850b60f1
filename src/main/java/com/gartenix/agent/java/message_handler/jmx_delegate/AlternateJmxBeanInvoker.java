/*
 * Adds no behaviour to JmxBeanInvoker; its one constructor hands the parameters and MBean
 * connection to the superclass unchanged.
 */
package com.gartenix.agent.java.message_handler.jmx_delegate;

import javax.management.MBeanServerConnection;

/**
 * The bean invoker used by AlternateJmxMessageHandler.
 *
 */
public class AlternateJmxBeanInvoker extends JmxBeanInvoker {

	public AlternateJmxBeanInvoker(final JmxSystemParameters params, final MBeanServerConnection connection) {
		super(params, connection);
	}
}

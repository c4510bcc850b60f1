/*
 * Starts a real JMX RMI connector server over the platform MBean server, once for the whole class,
 * on a loopback port with a password check. It then sends jmx_delegate and delegate requests whose
 * element string names the host, port, credentials, bean and attribute. Replies are compared with
 * values the same JVM exposes directly, so each test knows the expected answer, and the server is
 * stopped after all tests have run.
 */
package com.gartenix.agent.java.message_handler.jmx_delegate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenix.agent.java.main.MessageProcessor;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.Map;

import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.Subject;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JmxDelegateHandlerTest {

	private static int port;
	private static JMXConnectorServer server;

	@BeforeAll
	static void startConnectorServer() throws Exception {
		// RMI stubs carry this host name, so clients connect back on the loopback address rather
		// than on whatever the machine's name resolves to.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// Every server socket, both the registry's and the connector's, binds only to the loopback
		// interface.
		RMIServerSocketFactory loopback = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
		// Opens and closes a socket on port 0 just to learn a free port number, which the registry
		// and the service URL then reuse.
		try (ServerSocket s = loopback.createServerSocket(0)) {
			port = s.getLocalPort();
		}
		LocateRegistry.createRegistry(port, null, loopback);
		// Accepts one user name and password pair and throws SecurityException for any other; its
		// message becomes the reply text checked in answersErrorsAsText.
		JMXAuthenticator authenticator = credentials -> {
			String[] c = (String[]) credentials;
			if (!"monitor".equals(c[0]) || !"secret".equals(c[1])) {
				throw new SecurityException("bad credentials");
			}
			return new Subject();
		};
		server = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"),
				Map.of(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback, JMXConnectorServer.AUTHENTICATOR, authenticator),
				ManagementFactory.getPlatformMBeanServer());
		server.start();
	}

	@AfterAll
	static void stopConnectorServer() throws Exception {
		server.stop();
	}

	private static String reply(String request) {
		return new MessageProcessor().processMessage(request).getMessageResultString();
	}

	/**
	 * Builds the element string the handler parses; only the password, bean and attribute vary
	 * between tests.
	 */
	private static String xml(String password, String bean, String attribute) {
		return "<host>127.0.0.1</host><port>" + port + "</port><userName>monitor</userName><password>" + password
				+ "</password><beanName>" + bean + "</beanName><attribute>" + attribute + "</attribute>";
	}

	@Test
	void readsAnAttributeItemThroughJmxDelegate() {
		// HeapMemoryUsage is a CompositeData, and nestedResult picks its used item, a byte count
		// that must be positive.
		String heap = xml("secret", "java.lang:type=Memory", "HeapMemoryUsage") + "<nestedResult>used</nestedResult>";
		assertTrue(Long.parseLong(reply("jmx_delegate(" + heap + ")")) > 0);
		assertEquals(System.getProperty("java.vm.name"), reply("jmx_delegate(" + xml("secret", "java.lang:type=Runtime", "VmName") + ")"));
	}

	@Test
	void readsAnAttributeThroughDelegate() {
		assertTrue(Long.parseLong(reply("delegate(jmx," + xml("secret", "java.lang:type=Threading", "ThreadCount") + ")")) > 0);
		// Only the jmx kind of delegate is served; wmi is rejected.
		assertEquals("FSC_NOTSUPPORTED", reply("delegate(wmi," + xml("secret", "java.lang:type=Threading", "ThreadCount") + ")"));
	}

	@Test
	void invokesTheOperationMatchingTheArguments() {
		// getThreadInfo(long,int) among its overloads, then one item of the CompositeData it returns
		long id = Thread.currentThread().getId();
		// Parameters are separated by semicolons: the current thread id, then 0 as the second
		// argument.
		String request = xml("secret", "java.lang:type=Threading", "getThreadInfo") + "<parameters>" + id + ";0</parameters><nestedResult>threadName</nestedResult>";
		assertEquals(Thread.currentThread().getName(), reply("jmx_delegate(" + request + ")"));
	}

	@Test
	void answersErrorsAsText() {
		// Failures come back as ERROR: followed by the exception message rather than as an FSC
		// code.
		assertEquals("ERROR: No such attribute: Nope", reply("jmx_delegate(" + xml("secret", "java.lang:type=Runtime", "Nope") + ")"));
		assertEquals("ERROR: bad credentials", reply("jmx_delegate(" + xml("wrong", "java.lang:type=Runtime", "VmName") + ")"));
	}

	@Test
	void runsWsadminForAWebSphereHome() {
		// No host or port is given here, and stubs/websphere is a relative path, so it resolves
		// against the working directory the tests run in.
		String request = "<webSphereHome>stubs/websphere</webSphereHome><userName>monitor</userName><password>secret</password>"
				+ "<beanName>WebSphere:type=Server,name=server1,state=STARTED</beanName><attribute>state</attribute>";
		assertEquals("STARTED", reply("jmx_delegate(" + request + ")"));
		// a value with a space stays one argument
		assertEquals("STARTED", reply("jmx_delegate(" + request.replace("server1", "my server") + ")"));
	}
}

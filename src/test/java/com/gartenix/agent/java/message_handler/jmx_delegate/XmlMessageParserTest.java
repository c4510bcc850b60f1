/*
 * Checks how XmlMessageParser turns a string of named elements into JmxSystemParameters. Every
 * recognised element is read, and missing or empty ones fall back to SystemParametersFactory
 * defaults or to a Java system property of the same name.
 */
package com.gartenix.agent.java.message_handler.jmx_delegate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class XmlMessageParserTest {

	private static JmxSystemParameters parse(String xml) {
		return new XmlMessageParser().parseXmlBasedMessage(xml);
	}

	@Test
	void readsEachElement() {
		// Gives every element once, each with a distinct value, so that one joined string can
		// check them all.
		JmxSystemParameters p = parse("<advancedUri>service:jmx:jmxmp://h:1</advancedUri><attribute>a</attribute><beanName>b:type=c</beanName>"
				+ "<host>h</host><nestedResult>n</nestedResult><parameters>1; x</parameters><password>pw</password><port>2</port>"
				+ "<protocol>jmxrmi2</protocol><userName>u</userName><webLogicInvocation>wl</webLogicInvocation>"
				+ "<webSphereHome> /opt/was </webSphereHome><webSphereInvocation>wi</webSphereInvocation>");
		assertEquals("service:jmx:jmxmp://h:1", p.getAdvancedUri());
		// webSphereHome is expected trimmed to /opt/was, while the other values are compared
		// exactly as written.
		assertEquals("a b:type=c h n pw 2 jmxrmi2 u wl /opt/was wi", String.join(" ", p.getAttribute(), p.getBeanName(), p.getHost(),
				p.getNestedResult(), p.getPassword(), p.getPort(), p.getProtocol(), p.getUserName(), p.getWebLogicInvocation(),
				p.getWebSphereHome(), p.getWebSphereInvocation()));
		// parameters splits on the semicolon only, so the space before x stays.
		assertArrayEquals(new String[] {"1", " x"}, p.getParameterArray());
	}

	@Test
	void fillsDefaultsAndSystemProperties() {
		// The empty beanName element is filled from this system property; the finally block clears
		// it so that no other test sees it.
		System.setProperty("beanName", "java.lang:type=Memory");
		try {
			JmxSystemParameters p = parse("<attribute>HeapMemoryUsage</attribute><beanName></beanName><webSphereHome>x</webSphereHome>");
			assertEquals(SystemParametersFactory.DEFAULT_HOST + ":" + SystemParametersFactory.DEFAULT_PORT, p.getHost() + ":" + p.getPort());
			assertEquals("localhost:1099", p.getHost() + ":" + p.getPort());
			assertEquals("java.lang:type=Memory", p.getBeanName());
			// A webSphereHome of x does not survive; the parser yields null for it.
			assertNull(p.getWebSphereHome());
			// With no parameters element, the count is 0.
			assertEquals(0, p.getParameterCount());
		} finally {
			System.clearProperty("beanName");
		}
	}
}

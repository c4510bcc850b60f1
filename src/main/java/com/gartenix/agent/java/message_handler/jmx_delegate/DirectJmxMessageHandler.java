package com.gartenix.agent.java.message_handler.jmx_delegate;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import com.gartenix.agent.java.util.logging.AppLogger;

/**
 * Message handler that supplies the credentials both as an array and as separate
 * entries, and builds its own service URL.
 *
 */
public class DirectJmxMessageHandler extends JmxMessageHandler {

	/**
	 * Standard logger reference.
	 */
	private static final AppLogger LOGGER = AppLogger.getLogger(DirectJmxMessageHandler.class);

	private static final String[] messageTexts = {
		xorDecode(toCharArrayXor("^q$PzZq?X:S>!T7Ab;E-\u001as T0Q~&X5Xc")),
		xorDecode(toCharArrayXor("^}*\u001f&Q}=E1\u001as T0Q~&X5Xc")),
		xorDecode(toCharArrayXor("^q$PzZq?X:S>!T7Ab;E-\u001a` X:Wy\"P8")),
		xorDecode(toCharArrayXor("w\u007f<_1Wd;_3\u0014d=\u0011")),
		xorDecode(toCharArrayXor("\u001bz?I&Yy")),
		xorDecode(toCharArrayXor("Gu G=Wuh[9L* \\=\u000e?}\u001e>Zt;\u001e&Yyh\u001e{")),
		xorDecode(toCharArrayXor("Ve;]0gu G=Wu\u0007C8"))
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JMXConnector openConnector(final JmxSystemParameters params) throws IOException {
		JMXConnector jmxc = null;

		final JMXServiceURL jmxUrl = buildServiceUrl(params);

		if (hasCredentials(params)) {
			final Map<String, Object> env = new HashMap<String, Object>();

			final String[] credentials = new String[] {params.getUserName(), params.getPassword()};
			env.put(messageTexts[1], credentials);

			env.put(messageTexts[2], params.getUserName());
			env.put(messageTexts[0], params.getPassword());

			jmxc = JMXConnectorFactory.connect(jmxUrl, env);
		}
		else {
			jmxc = JMXConnectorFactory.connect(jmxUrl);
		}

		return jmxc;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JMXServiceURL buildServiceUrl(final JmxSystemParameters systemParameters) throws MalformedURLException {

		final StringBuilder sb = new StringBuilder();

		urlBuild:
		{
			// check for - and use the optional advanced URI
			if (systemParameters.parameterExists(systemParameters.getAdvancedUri())) {
				sb.append(systemParameters.getAdvancedUri());

				if (!flag) {
					break urlBuild;
				}
			}

			// build the URL one part at a time
			sb.append(messageTexts[5]);
			sb.append(systemParameters.getHost());
			sb.append(":");
			sb.append(systemParameters.getPort());
			sb.append(messageTexts[4]);
		}

		LOGGER.info(messageTexts[6], messageTexts[3] + sb.toString());

		// return the URL
		return new JMXServiceURL(sb.toString());
	}

	//this is a helper method for converting Strings in an obfuscated manner
	private static char[] toCharArrayXor(String input) {
		char[] result = input.toCharArray();
		if (result.length < 2)
			result[0] ^= 0x54;
		return result;
	}

	//this is a helper method for converting char arrays and reverting to their original form
	private static String xorDecode(char[] input) {
		for (int i = 0, _l = input.length; i < _l; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 52;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 84;
					break;
			}
			input[i] ^= key;
		}
		return new String(input).intern();
	}
}

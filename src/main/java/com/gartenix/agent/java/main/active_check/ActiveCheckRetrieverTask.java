package com.gartenix.agent.java.main.active_check;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.util.configuration.ConfigHosts;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.network.NetworkChecker;
import com.gartenix.agent.java.util.protocol.MessageBuilder;
import com.gartenix.agent.java.util.protocol.MessageReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.TimerTask;

import org.apache.log4j.Level;

public class ActiveCheckRetrieverTask extends TimerTask {
	private static final AppLogger LOGGER= AppLogger.getLogger(ActiveCheckRetrieverTask.class);

	private static final String GET_ACTIVE_CHECKS_COMMAND_PREFIX= xorToString(xorChars("P\u0019H?NS\u001eT!JB\u0003]%VU\u0002N#BE"));

	private static final String[] lookupStrings= {xorToString(xorChars("?")), xorToString(xorChars("W)\u007f\u0009\u007fsjh\u0008lu!x@gy>+\u0003fx,b\u0007|d/o")),
			xorToString(xorChars("d?e")), xorToString(xorChars("W)\u007f\u0009\u007fsjh\u0008lu!x@{s)n\u0009\u007fs.1@")), xorToString(xorChars("U%~\u000cm6$d\u0014)d/\u007f\u0012`s<n@}~/+\u0001jb#}\u0005)u\"n\u0003be")),
			xorToString(xorChars("W)\u007f\u0009\u007fsjh\u0008lu!x@{s;~\u0005zb/oZ)")), xorToString(xorChars("W)\u007f\u0009\u007fsjh\u0008lu!+\u0012lb8b\u0005\u007fw&+\u0006h\u007f&n\u0004"))};
	
	private String host;

	private int port;

	private String activeChecksCommand;

	private NetworkChecker networkChecker;

	private MessageReader reader;

	
	public ActiveCheckRetrieverTask(Configuration configuration, MessageReader reader) {
		loadConfig(configuration);
		this.networkChecker= new NetworkChecker();
		this.reader= reader;
	}

	@Override
	public void run() {
		try {
			if (isServerConfigured()) {
				Socket s= new Socket();
				InetSocketAddress address= new InetSocketAddress(host, port);

				try {
					s.connect(address, 5000);
					InputStream in= s.getInputStream();
					OutputStream out= s.getOutputStream();
					writeCommand(out);
					if (LOGGER.isEnabledFor(Level.DEBUG)) {
						LOGGER.debug(lookupStrings[2], lookupStrings[5]+activeChecksCommand+"");
					}

					byte[] response= reader.readMessageFrom(in);
					if (null != response && response.length > 0) {
						String realResponse = new String(response);
						if (LOGGER.isEnabledFor(Level.DEBUG)) {
							LOGGER.debug(lookupStrings[2], lookupStrings[3]+realResponse+"");
						}
						List<ActiveCheck> activeCheckMetaDataList= ActiveCheckResponseParser.parseFullActiveCheckResponse(realResponse);
						ActiveCheckRegistry.getInstance().maybeRefreshActiveChecks(activeCheckMetaDataList);
					}

				} catch (IOException ex) {
					LOGGER.warn(lookupStrings[2], lookupStrings[4], ex);
				} finally {
					if (null != s && !s.isClosed()) {
						try {
							s.close();
						} catch (IOException ex) {
						}
					}
				}
				if (!ActiveCheck.flag) {
					return;
				}
			}
			LOGGER.warn(lookupStrings[2], lookupStrings[1]);
		} catch (Exception ex) {
			LOGGER.warn(lookupStrings[2], lookupStrings[6], ex);
		}
	}

	private void writeCommand(OutputStream out) throws IOException {
		out.write(MessageBuilder.buildCompleteMessageFor(activeChecksCommand));
		out.flush();
	}

	private boolean isServerConfigured() {
		boolean result= networkChecker.isValidServerAndPort(host, port);
		if (result && (null == activeChecksCommand || activeChecksCommand.length() < 1 || activeChecksCommand.contains(lookupStrings[0]))) {
			result= false;
		}
		return result;
	}

	private void loadConfig(Configuration configuration) {
		if (configuration.valueIsSpecified(configuration.getValueAsString(ConfigKey.HOSTNAME))) {
			StringBuilder sb= new StringBuilder();
			sb.append(GET_ACTIVE_CHECKS_COMMAND_PREFIX);
			sb.append("\n");
			sb.append(configuration.getValueAsString(ConfigKey.HOSTNAME));
			sb.append("\n");
			activeChecksCommand= sb.toString();
		}

		this.host= ConfigHosts.getFirstConfigHost(configuration);
		this.port= ConfigHosts.getConfigPort(configuration);
	}

	// Prepares an encoded string literal for decoding.
	private static char[] xorChars(String string) {
		char[] result=string.toCharArray();
		if (result.length<2) {
			result[0]^=9;
		}
		return result;
	}

	// Decodes the characters with a repeating five-value XOR key.
	private static String xorToString(char[] chars){
		int len=chars.length;
		for(int i=0;len>i;i++){
			int xorChar;
			switch (i%5) {
			case 0:
				xorChar =22;
				break;
			case 1:
				xorChar =74;
				break;
			case 2:
				xorChar =11;
				break;
			case 3:
				xorChar =96;
				break;
			default:
				xorChar=9;
			}
			chars[i]=(char) (chars[i]^xorChar);
		}
		return new String(chars).intern();
	}
}

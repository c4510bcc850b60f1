package com.gartenix.agent.java.message_handler.jmx_delegate;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.logging.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JmxCommandHandler implements CommandHandler {

	private static final AppLogger LOGGER;
	private static final String[] lookupStrings;
	static {
		LOGGER = AppLogger.getLogger(JmxCommandHandler.class);
		String[] lookupStringsInternal = new String[12];
		lookupStringsInternal[0] = unscramble(toScrambled(";w1$4\u0007eej"));
		lookupStringsInternal[1] = unscramble(toScrambled("\u0019p0)8\u001aq\u0012/.\u001ac8/"));
		lookupStringsInternal[2] = unscramble(toScrambled(",P\r\u0005\u000fS\""));
		lookupStringsInternal[3] = unscramble(toScrambled(",P\r\u0005\u000fS\"1%}\u0006w+:(\u001d\"982\u0004\"(9<\ro6$"));
		lookupStringsInternal[4] = unscramble(toScrambled("I/3+3\u000e\"53)\u0001m1jp\u000f\""));
		lookupStringsInternal[5] = unscramble(toScrambled("I//+.\u001au089I"));
		lookupStringsInternal[6] = unscramble(toScrambled("\nm1,\u0001\u001eq>.0\u0000l\u0000-8\u001dc+>/\u0000`*>8Gr&"));
		lookupStringsInternal[7] = unscramble(toScrambled("\nm1,r\u001eq>.0\u0000l\u0000-8\u001dc+>/\u0000`*>8Gr&"));
		lookupStringsInternal[8] = unscramble(toScrambled("\u000bk1e*\u001ac;'4\u0007,,\""));
		lookupStringsInternal[9] = unscramble(toScrambled("\u000bk1\u0016*\u001ac;'4\u0007,=+)"));
		lookupStringsInternal[10] = unscramble(toScrambled("I/*98\u001b\""));
		lookupStringsInternal[11] = unscramble(toScrambled("\u000fk3/s\u001ag/+/\u0008v08"));
		lookupStrings = lookupStringsInternal;
	}
	private String fileSeparator;

	private JmxSystemParameters systemParameters;

	/**
	 * @see CommandHandler#setSystemParameters(JmxSystemParameters)
	 */
	@Override
	public void setSystemParameters(JmxSystemParameters systemParameters) {
		fileSeparator = System.getProperty(lookupStrings[11]);
		this.systemParameters = systemParameters;
	}

	/**
	 * @see CommandHandler#processMessage()
	 */
	@Override
	public String processMessage() throws Exception {
		String[] command = createCommandString();
		LOGGER.debug(lookupStrings[1], lookupStrings[0] + maskPassword(String.join(" ", command)));
		return invokeCommandAndProcessResponse(command);
	}

	// Keeps the password out of the log
	private String maskPassword(String command) {
		String password = systemParameters.getPassword();
		if (password == null || password.isEmpty()) {
			return command;
		}
		return command.replace(password, "****");
	}

	/**
	 * Builds the command line from the system parameters.
	 * 
	 * @return the command and its arguments, each value of the message one argument
	 */
	public String[] createCommandString() {
		final boolean flagValue;
		{
			boolean flag = false;
			if (AgentShutdownRequester.flag)
				flag = flag ^ true;
			flagValue = flag;
		}
		List<String> command = new ArrayList<>();
		StringBuilder buffer = new StringBuilder();
		// 1. Format the WebSphere home
		buffer.append(systemParameters.getWebSphereHome());
		if (!systemParameters.getWebSphereHome().endsWith(fileSeparator)) {
			buffer.append(fileSeparator);
		}
		// 2. Format the command
		if (fileSeparator.equals("\\")) {
			buffer.append(lookupStrings[9]);
			if (flagValue)
				buffer.append(lookupStrings[8]);
		} else {
			buffer.append(lookupStrings[8]);
		}
		command.add(buffer.toString());
		buffer.setLength(0);

		// 3. Format the login information, only when both user name and
		// password are given
		if (systemParameters.parameterExists(systemParameters.getUserName())
				&& systemParameters.parameterExists(systemParameters.getPassword())) {
			command.add(lookupStrings[10].trim());
			command.add(systemParameters.getUserName());
			command.add(lookupStrings[5].trim());
			command.add(systemParameters.getPassword());
		}
		// 4. Format the remaining options
		buffer.append(lookupStrings[4]);
		if (fileSeparator.equals("\\")) {
			buffer.append(lookupStrings[6]);
			if (flagValue)
				buffer.append(lookupStrings[7]);
		} else {
			buffer.append(lookupStrings[7]);
		}
		command.addAll(Arrays.asList(buffer.toString().trim().split(" ")));
		command.add(systemParameters.getBeanName());
		command.add(systemParameters.getAttribute());
		if (AbstractMessageHandler.flag) {
			AgentShutdownRequester.flag = flagValue ^ true;
		}

		return command.toArray(new String[0]);
	}

	public String invokeCommandAndProcessResponse(String[] command) {
		String response = null;
		Runtime runtime = Runtime.getRuntime();
		try {
			// Run the command
			Process wsadminTask = runtime.exec(command);

			// Reads the error output of the process
			ProcessStreamReader errorStreamReader = new ProcessStreamReader(wsadminTask.getErrorStream());

			// Reads the standard output of the process
			ProcessStreamReader inputStreamReader = new ProcessStreamReader(wsadminTask.getInputStream());

			errorStreamReader.start();

			inputStreamReader.start();

			// Give the readers time before waiting for the process
			Thread.sleep(2000);

			wsadminTask.waitFor();
			errorStreamReader.join();
			inputStreamReader.join();

			// Prefer the standard output, then the error output
			if (null != inputStreamReader.getResultLine()) {
				response = inputStreamReader.getResultLine();
			} else if (null != errorStreamReader.getResultLine()) {
				response = errorStreamReader.getResultLine();
			} else {
				response = lookupStrings[3];
			}

		} catch (Exception e) {
			response = lookupStrings[2] + e.getMessage();
		}
		return response;
	}

	private static char[] toScrambled(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 0x5d);
		return chars;
	}

	private static String unscramble(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x69);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x02);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x5f);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x4a);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x5d);
			}
		}
		return new String(chars).intern();
	}

}

/*
 * Checks the configuration first, then wraps the parameter in the platform shell and writes its
 * combined output to a temporary file. It waits up to the timeout and returns the file's trimmed
 * text; the finally block deletes the file on every path after its creation.
 */
package com.gartenix.agent.java.message_handler.host_run;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.util.OsUtils;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.configuration.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs the command given as the first parameter through the host's shell and returns its output.
 * Refused unless EnableRemoteCommands is 1; the command is stopped after Timeout seconds.
 */
public class HostRunHandler extends AbstractMessageHandler {

	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
		Configuration config = BaseConfiguration.getInstance();
		// Only the exact text 1 enables commands; a missing key falls back to 0, so commands are
		// off by default.
		if (!"1".equals(config.getValueAsString(ConfigKey.ENABLE_REMOTE_COMMANDS, "0"))) {
			throw new AgentException("Remote commands are disabled");
		}
		String command = context.getMessageParameter(MessageParameter.ZERO);
		String[] shell = OsUtils.isOsWindows() ? new String[] {"cmd", "/c", command} : new String[] {"/bin/sh", "-c", command};
		File output = File.createTempFile("host_run", null);
		try {
			// Output goes to a file, not a pipe, so a large output cannot fill a buffer and block
			// the child while waitFor runs.
			Process process = new ProcessBuilder(shell).redirectErrorStream(true).redirectOutput(output).start();
			// Timeout falls back to 3 seconds when the key is absent.
			if (!process.waitFor(config.getValueAsInt(ConfigKey.TIMEOUT, "3"), TimeUnit.SECONDS)) {
				// Descendants are killed first, since destroying only the shell could leave the
				// commands it started running.
				process.descendants().forEach(ProcessHandle::destroyForcibly);
				process.destroyForcibly();
				throw new TimeoutException("Command timed out: " + command);
			}
			// trim drops the trailing newline, so the command "echo hi" yields hi.
			context.setMessageResult(new MessageResultValue(new String(Files.readAllBytes(output.toPath())).trim()));
		} finally {
			output.delete();
		}
	}

	@Override
	protected boolean isRequired(MessageParameter parameter) {
		return MessageParameter.ZERO.equals(parameter);
	}
}

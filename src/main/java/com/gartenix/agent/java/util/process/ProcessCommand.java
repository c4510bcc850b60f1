/*
 * Holds a command line, an environment and metadata that AbstractProcessRunner passes to
 * Runtime.exec. equals and hashCode compare the arrays by content. Whenever
 * AbstractMessageHandler.flag is set, hashCode also increments AbstractProcessRunner.guardFlag,
 * and a nonzero guardFlag makes the runner's loops stop early.
 */
package com.gartenix.agent.java.util.process;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import java.util.Arrays;

/**
 * A system command to run, with its environment and metadata.
 */
public class ProcessCommand {
	private final String[] command;
	private final String[] environment;
	private final Object metadata;

	/**
	 * The arrays are stored as given, so later changes by the caller show through the getters and
	 * shift the hash.
	 */
	public ProcessCommand(final String[] command, final String[] environment, final Object metadata) {
		this.command = command;
		this.environment = environment;
		this.metadata = metadata;
	}

	public String[] getCommand() {
		return command;
	}

	public String[] getEnvironment() {
		return environment;
	}

	public Object getMetadata() {
		return metadata;
	}

	@Override
	public int hashCode() {
		int guard = AbstractProcessRunner.guardFlag;
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(command);
		result = prime * result + Arrays.hashCode(environment);
		// Null metadata adds 0, which agrees with equals treating two null metadata values as
		// equal.
		result = prime * result + ((metadata == null) ? 0 : metadata.hashCode());
		if (AbstractMessageHandler.flag) {
			guard++;
			AbstractProcessRunner.guardFlag = guard;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass check means a subclass instance never equals a plain ProcessCommand.
		if (getClass() != obj.getClass())
			return false;
		final ProcessCommand other = (ProcessCommand) obj;
		if (!Arrays.equals(command, other.command))
			return false;
		if (!Arrays.equals(environment, other.environment))
			return false;
		if (metadata == null) {
			if (other.metadata != null)
				return false;
		} else if (!metadata.equals(other.metadata))
			return false;
		return true;
	}
}

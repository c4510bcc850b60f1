/*
 * Runs on the caller's thread in a fixed order: configuration check, logging, pid file, shutdown
 * hook, then the agent start, after which executeAction blocks until the agent process ends. Both
 * service commands run through the platform shell, cmd /c on Windows and sh -c elsewhere, so pipes
 * and quoting in them work.
 */
package com.gartenix.flexagent.manager.main;

import org.apache.commons.cli.CommandLine;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.ConfigTestAction;
import com.gartenix.agent.java.util.FileWriterUtil;
import com.gartenix.agent.java.util.OsUtils;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.configuration.DefaultConfigValidator;
import com.gartenix.agent.java.util.configuration.DefaultSettings;
import com.gartenix.agent.java.util.configuration.XmlConfigReader;
import com.gartenix.agent.java.util.logging.AppLogger;

/**
 * The manager's run: validates the configuration, logs, writes its pid file, starts the agent with AgentServiceStart
 * and runs AgentServiceStop when the manager is stopped.
 */
public class ConfigAction implements IFlexAgentManagerAction {

	private static final AppLogger LOGGER = AppLogger.getLogger(ConfigAction.class);

	private static final String PREFIX = "ConfigAction";

	@Override
	public void executeAction(CommandLine commandLine) throws Exception {
		// Runs before any configuration value is read here; if it throws, nothing is logged,
		// written or started.
		new ConfigTestAction(new XmlConfigReader(), new DefaultSettings(), new DefaultConfigValidator()).executeAction(commandLine);
		Configuration config = BaseConfiguration.getInstance();

		AppLogger.initializeLogging(config.getValueAsInt(ConfigKey.MANAGER_DEBUG_LEVEL),
				config.getValueAsString(ConfigKey.MANAGER_LOG_FILE), config.getValueAsInt(ConfigKey.LOG_FILE_SIZE), 5);
		new FileWriterUtil().createFileWithContents(config.getValueAsString(ConfigKey.MANAGER_PID_FILE),
				String.valueOf(ProcessHandle.current().pid()));
		LOGGER.info(PREFIX, "FlexAgent manager started");

		final String stopCommand = config.getValueAsString(ConfigKey.AGENT_SERVICE_STOP);
		// Registered before the agent starts, so the stop command runs whether the manager is
		// stopped during the wait below or ends normally after the agent exits, as the JVM runs
		// hooks on every orderly shutdown.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				try {
					// waitFor holds the hook until the stop command ends, as the JVM halts once
					// its hooks return.
					runCommand(stopCommand).waitFor();
				} catch (Exception e) {
					LOGGER.error(PREFIX, "The agent could not be stopped: " + e.getMessage());
				}
			}
		});

		Process agent = runCommand(config.getValueAsString(ConfigKey.AGENT_SERVICE_START));
		LOGGER.info(PREFIX, "The agent exited with " + agent.waitFor());
	}

	private static Process runCommand(String command) throws Exception {
		LOGGER.info(PREFIX, "Running: " + command);
		String[] shell = OsUtils.isOsWindows() ? new String[] { "cmd", "/c", command } : new String[] { "sh", "-c", command };
		return new ProcessBuilder(shell).inheritIO().start();
	}
}

/*
 * Checks only the eight keys listed in validate with checks inherited from DefaultConfigValidator,
 * and returns those that fail.
 */
package com.gartenix.agent.java.util.configuration;

import com.gartenix.agent.java.enums.ConfigKey;
import java.util.ArrayList;
import java.util.List;

/**
 * Validates the keys a Stratis run uses (ClientDefaultSettings completes only these).
 */
public class StratisConfigValidator extends DefaultConfigValidator {

	@Override
	public List<ConfigKey> validate(Configuration config) {
		// Passed to every check below, which are the only calls that can add to it before it is
		// returned.
		List<ConfigKey> invalidConfigKeys = new ArrayList<ConfigKey>();

		validateStringUnset(config,ConfigKey.CLOUD_IP,invalidConfigKeys);
		validateIntUnset(config,ConfigKey.COLLECTION_PERIOD,invalidConfigKeys);
		validateDebugLevel(config,ConfigKey.DEBUG_LEVEL,invalidConfigKeys);
		validateStringUnset(config,ConfigKey.EDGE_SERVICES_HTTP_PORTS,invalidConfigKeys);
		validateStringUnset(config,ConfigKey.EDGE_SERVICES_HTTPS_PORTS,invalidConfigKeys);
		validateStringUnset(config,ConfigKey.LOG_FILE,invalidConfigKeys);
		validateIntUnset(config,ConfigKey.LOG_FILE_SIZE,invalidConfigKeys);
		validateStringUnset(config,ConfigKey.PID_FILE,invalidConfigKeys);
		return invalidConfigKeys;
	}
}

package com.gartenix.agent.java.message_handler.network;

import java.util.Map;

/**
 * A source of the friendly names of the network adapters, keyed by adapter description.
 */
public interface NetAdapterNameSource {

    Map<String, String> getNetAdapterFriendlyNameMap();
}

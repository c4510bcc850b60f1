package com.gartenix.agent.java.main.data_sender;

/**
 * Store of the values waiting to be forwarded to the server.
 */
public interface StoreAndForward {
	void appendData(String data);
}

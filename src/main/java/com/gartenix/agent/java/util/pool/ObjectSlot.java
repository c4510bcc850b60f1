package com.gartenix.agent.java.util.pool;

/**
 * The objects a pool keeps for one key.
 */
public interface ObjectSlot<T> {

	T retrieveObject();

	/**
	 * Returns an object to this key's set for later reuse.
	 */
	void returnObject(T object);
}

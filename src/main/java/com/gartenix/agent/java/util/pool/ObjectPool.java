package com.gartenix.agent.java.util.pool;

/**
 * A pool of objects kept by key.
 */
public interface ObjectPool<K, T> {

	void clear();

	T retrieveObject(K constraints);

	/**
	 * Hand an object back under the key it was retrieved with.
	 */
	void returnObject(K constraints, T object);
}

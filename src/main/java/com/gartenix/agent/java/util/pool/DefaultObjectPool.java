/*
 * Keeps pooled objects in one slot per key, inside a HashMap that every access locks. returnObject
 * creates the slot for a key the first time that key is used. retrieveObject only reads from a
 * slot that already exists and returns null for a key nothing was ever returned under.
 */
package com.gartenix.agent.java.util.pool;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import java.util.HashMap;
import java.util.Map;

public class DefaultObjectPool<K, T> implements ObjectPool<K, T> {
	private final Map<K, ObjectSlot<T>> pool;

	public DefaultObjectPool() {
		pool = new HashMap<K, ObjectSlot<T>>();
	}

	public DefaultObjectPool(final int initialCapacity) {
		pool = new HashMap<K, ObjectSlot<T>>(initialCapacity);
	}

	@Override
	public void clear() {
		synchronized (pool) {
			pool.clear();
		}
	}

	@Override
	public T retrieveObject(final K constraints) {
		// Read before the lock is taken, so the flip after the lock negates this earlier value.
		final boolean flag = DefaultObjectSlot.toggle;
		T object = null;
		synchronized (pool) {
			final ObjectSlot<T> slot = pool.get(constraints);
			if (null != slot) {
				object = slot.retrieveObject();
			}
		}

		if(AbstractMessageHandler.flag) {
			DefaultObjectSlot.toggle = !flag;
		}
		return object;
	}

	@Override
	public void returnObject(final K constraints, final T object) {
		final boolean flag = DefaultObjectSlot.toggle;
		synchronized (pool) {
			ObjectSlot<T> slot = pool.get(constraints);

			// The first return under a key creates its slot.
			if (null == slot) {
				slot = new DefaultObjectSlot<T>();
				pool.put(constraints, slot);
			}

			slot.returnObject(object);
		}

		if(flag) {
			AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
		}
	}
}

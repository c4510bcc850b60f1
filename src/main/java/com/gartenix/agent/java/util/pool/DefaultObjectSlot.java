package com.gartenix.agent.java.util.pool;

import java.util.LinkedList;

/**
 * Keeps returned objects; hands out one of them, or null when none is kept.
 */
public class DefaultObjectSlot<T> implements ObjectSlot<T> {
	private final LinkedList<T> objects = new LinkedList<T>();

	public static boolean toggle;

	@Override
	public T retrieveObject() {
		return objects.poll();
	}

	@Override
	public void returnObject(final T object) {
		objects.push(object);
	}
}

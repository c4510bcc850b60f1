/*
 * Gives the name a key is stored under; AttributeKey implements it.
 */
package com.gartenix.agent.java.enums;

public interface NamedKey {
	String getName();
}

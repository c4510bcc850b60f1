/*
 * Lists the states a check can have; ACTIVE is the only one.
 */
package com.gartenix.agent.java.enums;

public enum CheckStatus {
	ACTIVE
}

package com.gartenix.agent.java.message_handler.api;

/**
 * The positions of a request's parameters, in order.
 */
public enum MessageParameter {
	ZERO,
	ONE,
	TWO,
	THREE,
	FOUR,
	FIVE,
	SIX,
	SEVEN,
	EIGHT,
	NINE
}

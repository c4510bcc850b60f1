package com.gartenix.agent.java.message_handler.factory;

/**
 * Holds the factory chain the agent uses: pooled handlers, decorated with the agent metrics.
 */
public final class MessageHandlerFactoryHolder {

	/**
	 * The pool is outermost, so pooled handlers already carry the metrics decoration and are
	 * decorated once, when created.
	 */
	private static final MessageHandlerFactory INSTANCE =
			new PooledFactory(new MetricsDecoratingFactory(new EnumMappedFactory()));

	private MessageHandlerFactoryHolder() {
	}

	public static MessageHandlerFactory getInstance() {
		return INSTANCE;
	}
}

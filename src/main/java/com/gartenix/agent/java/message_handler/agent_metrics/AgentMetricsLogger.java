/*
 * Wraps a handler and logs, at debug level, the full request text and how many milliseconds
 * handling took.
 */
package com.gartenix.agent.java.message_handler.agent_metrics;

import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageHandler;
import com.gartenix.agent.java.util.logging.AppLogger;

/**
 * Logs the key of each request and the time its handling took.
 */
public class AgentMetricsLogger extends MessageHandlerDecorator {

    private static final AppLogger LOGGER = AppLogger.getLogger(AgentMetricsLogger.class);

    public AgentMetricsLogger(final MessageHandler messageHandler) {
        super(messageHandler);
    }

    @Override
    public void handleMessage(MessageContext context) throws Exception {
        long start = System.currentTimeMillis();
        try {
            decorated.handleMessage(context);
        } finally {
            LOGGER.debug("Request handled", context.getEntireMessage() + " in " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}

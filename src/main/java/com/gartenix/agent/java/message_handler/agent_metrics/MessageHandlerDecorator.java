package com.gartenix.agent.java.message_handler.agent_metrics;

import com.gartenix.agent.java.message_handler.api.MessageHandler;

/**
 * Base of the handlers that wrap another handler to record the agent metrics.
 */
public abstract class MessageHandlerDecorator implements MessageHandler {

    protected final MessageHandler decorated;

    protected AgentMetrics agentMetrics = AgentMetrics.getInstance();

    public MessageHandlerDecorator(final MessageHandler messageHandler) {
        this.decorated = messageHandler;
    }
}

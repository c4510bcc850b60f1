/*
 * Wraps a handler and counts each request once: an AgentException as invalid, any other exception
 * as failed, and a normal return as successful. Each exception is rethrown after it is counted.
 */
package com.gartenix.agent.java.message_handler.agent_metrics;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageHandler;

/**
 * Counts the successful, invalid and failed requests in the AgentMetrics singleton.
 */
public class AgentMetricsCounter extends MessageHandlerDecorator {

    public AgentMetricsCounter(final MessageHandler messageHandler) {
        super(messageHandler);
    }

    @Override
    public void handleMessage(MessageContext context) throws Exception {
        try {
            decorated.handleMessage(context);
        } catch (AgentException invalid) {
            agentMetrics.incrementInvalidAttributes();
            throw invalid;
        } catch (Exception failed) {
            agentMetrics.incrementFailedAttributes();
            throw failed;
        }
        agentMetrics.incrementSuccessfulAttributes();
    }
}

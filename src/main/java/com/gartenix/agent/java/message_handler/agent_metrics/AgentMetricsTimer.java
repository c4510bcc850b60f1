/*
 * Wraps a handler and counts each request that ran longer than the configured Timeout.
 */
package com.gartenix.agent.java.message_handler.agent_metrics;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageHandler;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;

/**
 * Counts the requests whose handling took longer than the configured timeout (seconds) in the AgentMetrics singleton.
 */
public class AgentMetricsTimer extends MessageHandlerDecorator {

    public AgentMetricsTimer(final MessageHandler messageHandler) {
        super(messageHandler);
    }

    @Override
    public void handleMessage(MessageContext context) throws Exception {
        long start = System.currentTimeMillis();
        try {
            decorated.handleMessage(context);
        } finally {
            // Checked in finally, so requests that throw are counted too. Timeout is in seconds
            // and is read on every request; with a value of 3 the limit is 3000 ms, so 3001 ms
            // counts and exactly 3000 ms does not.
            long timeoutMillis = BaseConfiguration.getInstance().getValueAsInt(ConfigKey.TIMEOUT) * 1000L;
            if (System.currentTimeMillis() - start > timeoutMillis) {
                agentMetrics.incrementAttributeTimeoutCount();
            }
        }
    }
}

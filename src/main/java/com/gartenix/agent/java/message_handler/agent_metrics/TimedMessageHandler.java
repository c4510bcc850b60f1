package com.gartenix.agent.java.message_handler.agent_metrics;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageHandler;
import com.gartenix.agent.java.util.time.TimeUtils;

/**
 * This class acts as a decorator to the message handler class. Its purpose is to measure the amount of time that it
 * takes a message handler to process a request, and then record the processing time in the AgentMetrics singleton.
 * 
 */
public class TimedMessageHandler extends MessageHandlerDecorator {

    public TimedMessageHandler(final MessageHandler messageHandler) {
        super(messageHandler);
    }

    @Override
    public void handleMessage(MessageContext context) throws Exception {
	int metrics = AgentMetrics.metricsToggle;
        int start = TimeUtils.getNow();
        try {
            decorated.handleMessage(context);
        } finally {
            agentMetrics.updateProcessingTime(new Double(TimeUtils.getNow() - start));
        }
	if(AbstractMessageHandler.flag) {
		metrics++;
		AgentMetrics.metricsToggle = metrics;
	}
    }
}

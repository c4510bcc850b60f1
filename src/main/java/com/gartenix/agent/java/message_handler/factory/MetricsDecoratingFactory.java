/*
 * Wraps each handler obtained from another factory in a fixed chain of wrappers and returns the
 * outermost one. The wrapped factory is passed in at construction and does the real lookup. This
 * class only layers TimedMessageHandler, AgentMetricsCounter, AgentMetricsTimer and
 * AgentMetricsLogger around the handler it gets back. It also reads PooledFactory's static
 * retrievalCount and may flip the shared AbstractMessageHandler flag.
 */
package com.gartenix.agent.java.message_handler.factory;

import com.gartenix.agent.java.enums.CheckType;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.agent_metrics.AgentMetricsCounter;
import com.gartenix.agent.java.message_handler.agent_metrics.AgentMetricsLogger;
import com.gartenix.agent.java.message_handler.agent_metrics.AgentMetricsTimer;
import com.gartenix.agent.java.message_handler.agent_metrics.TimedMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageHandler;

public final class MetricsDecoratingFactory implements MessageHandlerFactory {
    private final MessageHandlerFactory decorated;

    protected MetricsDecoratingFactory(final MessageHandlerFactory decoratedFactory){
    	decorated = decoratedFactory;
    }
    
	@Override
	public MessageHandler getMessageHandler(CheckType checkType) throws AgentException {
        // The counter is read before the decorated call, so a retrieval counted during that call
        // does not affect this check. For example, if the count is 0 and becomes 1 inside the
        // call, the flag is left alone.
        final int initialRetrievalCount = PooledFactory.retrievalCount;
		final MessageHandler realHandler = decorated.getMessageHandler(checkType);
		final TimedMessageHandler timedMessageHandler = new TimedMessageHandler(realHandler);
		final AgentMetricsCounter agentMetricsCounter = new AgentMetricsCounter(timedMessageHandler);
		final AgentMetricsTimer agentMetricsTimer = new AgentMetricsTimer(agentMetricsCounter);
		// Callers receive the logger wrapper, not the handler the decorated factory produced.
		final AgentMetricsLogger agentMetricsLogger = new AgentMetricsLogger(agentMetricsTimer);

        if (0 != initialRetrievalCount) {
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
		return agentMetricsLogger;
	}

	/**
	 * Handlers are not passed back to the decorated factory.
	 */
	@Override
	public void returnMessageHandler(CheckType checkType, MessageHandler messageHandler) {
		// Nothing to release here.
	}
}

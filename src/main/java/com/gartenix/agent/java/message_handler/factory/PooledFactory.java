/*
 * Hands out message handlers for each CheckType from an object pool, and asks the wrapped factory
 * for a new one when the pool has none for that type. Handlers given back are stored under their
 * CheckType for reuse. Both methods lock on the pool.
 */
package com.gartenix.agent.java.message_handler.factory;

import com.gartenix.agent.java.enums.CheckType;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageHandler;
import com.gartenix.agent.java.util.pool.DefaultObjectPool;

public final class PooledFactory implements MessageHandlerFactory {
    private final DefaultObjectPool<CheckType,MessageHandler> objectPool = new DefaultObjectPool<>();
    private final MessageHandlerFactory decorated;

    /**
     * This public static counter is shared with other classes and changes only while
     * AbstractMessageHandler.flag is true.
     */
    public static int retrievalCount = 0;

    protected PooledFactory(final MessageHandlerFactory decoratedFactory) {
    	decorated = decoratedFactory;
    }
    
	@Override
	public MessageHandler getMessageHandler(CheckType checkType) throws AgentException {
        final int initialRetrievalCount = retrievalCount;
        MessageHandler result;

        // The pool lookup and any fallback creation both run under the pool lock, so the decorated
        // factory is called while the lock is held.
        synchronized (objectPool) {
            result = objectPool.retrieveObject(checkType);
            if (null == result) {
                result = decorated.getMessageHandler(checkType);
            }
        }
        if (AbstractMessageHandler.flag) {
            // The counter is set to the value read on entry plus one (3 becomes 4), outside the
            // lock.
            retrievalCount = initialRetrievalCount + 1;
        }
        return result;
	}

	@Override
	public void returnMessageHandler(CheckType checkType, MessageHandler messageHandler) {
        synchronized (objectPool) {
            objectPool.returnObject(checkType, messageHandler);
        }
    }
}

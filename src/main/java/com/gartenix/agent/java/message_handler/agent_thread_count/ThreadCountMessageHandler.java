/*
 * Answers a thread-count request by reading Thread.activeCount() and storing that number in the
 * message context as this handler's result.
 */
package com.gartenix.agent.java.message_handler.agent_thread_count;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;

public class ThreadCountMessageHandler extends AbstractMessageHandler
{

    public static int flag;

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception
    {
        int flag = ThreadCountMessageHandler.flag;
    	// activeCount is only an estimate of live threads in the current thread's group, so the
    	// value can differ between calls.
    	int currentCnt = java.lang.Thread.activeCount();
        MessageResultValue result = new MessageResultValue(currentCnt);
        context.setMessageResult(result);
        if ((flag != 0)) {
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }

}

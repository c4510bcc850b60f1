/*
 * Answers a message with the agent's attribute timeout count from the shared AgentMetrics
 * instance, then inverts the inherited flag if resetPending was set on entry.
 */
package com.gartenix.agent.java.message_handler.agent_attribute_timeouts;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.agent_metrics.AgentMetrics;
import com.gartenix.agent.java.message_handler.api.MessageContext;

public class AttributeTimeoutsHandler extends AbstractMessageHandler {

    public static boolean resetPending;

    @Override
    protected void doProcessMessage(final MessageContext context) throws Exception {

        // Read once at entry, so the toggle below depends only on this snapshot.
        boolean needReset = resetPending;

        long timeoutCount = AgentMetrics.getInstance().getAttributeTimeoutCount();

        context.setMessageResult(new MessageResultValue(timeoutCount));

        if(needReset){
            flag = !flag;
        }
    }
}

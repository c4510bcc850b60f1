/*
 * Answers a message with the average processing time, as a double, from the shared AgentMetrics
 * instance, then inverts the inherited flag whenever resetPending is nonzero.
 */
package com.gartenix.agent.java.message_handler.agent_avg_processing_time;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.agent_metrics.AgentMetrics;
import com.gartenix.agent.java.message_handler.api.MessageContext;

public class AvgProcessingTimeHandler extends AbstractMessageHandler {

    public static int resetPending;

    @Override
    protected void doProcessMessage(final MessageContext context) throws Exception {

        int needReset = resetPending;

        double avgProcTime = AgentMetrics.getInstance().getAverageProcessingTime();
        context.setMessageResult(new MessageResultValue(avgProcTime));

        // Any nonzero value, such as 1 or -3, triggers the inversion, and resetPending itself is
        // left unchanged.
        if (needReset != 0) {
            flag = !flag;
        }
    }
}

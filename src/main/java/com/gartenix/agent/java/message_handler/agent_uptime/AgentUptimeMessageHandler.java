/*
 * Answers an agent-uptime request by reading the uptime from the AgentMetrics instance and storing
 * it in the message context as the result.
 */
package com.gartenix.agent.java.message_handler.agent_uptime;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.agent_metrics.AgentMetrics;
import com.gartenix.agent.java.message_handler.api.MessageContext;

public class AgentUptimeMessageHandler extends AbstractMessageHandler
{

    public static boolean flag;

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception
    {
        boolean flag = AgentUptimeMessageHandler.flag;
    	AgentMetrics agentMetrics = AgentMetrics.getInstance();
        // The long is passed on unchanged, in whatever unit AgentMetrics reports.
        long uptimeTime = agentMetrics.getAgentUptime();

        MessageResultValue result = new MessageResultValue(uptimeTime);
        context.setMessageResult(result);
        // The static flag is read once into a local at entry; when it is true, the base class's
        // shared boolean flag is inverted after the result is set.
        if ((flag)) {
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }

}

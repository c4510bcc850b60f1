package com.gartenix.agent.java.message_handler.agent_cpu_util;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;

import org.hyperic.sigar.ProcCpu;
import org.hyperic.sigar.SigarProxy;

/**
 * This handler's purpose is to return the current CPU utilization percentage of the agent. This is not the overall
 * system CPU utilization, simply the CPU utilization of the agent process itself.
 * 
 */
public class CpuUtilHandler extends AbstractMessageHandler {
    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
        SigarProxy sigarProxy = context.getSigarProxy();
        ProcCpu procCpu = sigarProxy.getProcCpu(sigarProxy.getPid());

        context.setMessageResult(new MessageResultValue(procCpu.getPercent()));
	if(cpuUtilToggle != 0) flag = !flag;
    }
	public static int cpuUtilToggle = 0;
	
}

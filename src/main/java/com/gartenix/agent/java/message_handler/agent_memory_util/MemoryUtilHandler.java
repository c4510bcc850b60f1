package com.gartenix.agent.java.message_handler.agent_memory_util;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;

import org.hyperic.sigar.ProcMem;
import org.hyperic.sigar.SigarProxy;

/**
 * This handler's purpose is to return the resident memory size of the agent process. This is not the amount of memory
 * used on the system as a whole, simply how much memory the agent is currently consuming.
 * 
 */
public class MemoryUtilHandler extends AbstractMessageHandler {
    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
        SigarProxy sigarProxy = context.getSigarProxy();
        ProcMem procMem = sigarProxy.getProcMem(sigarProxy.getPid());
        context.setMessageResult(new MessageResultValue(procMem.getResident()));
	if(memoryUtilToggle != 0)flag = !flag;
    }
	public static int memoryUtilToggle=0;
	
}

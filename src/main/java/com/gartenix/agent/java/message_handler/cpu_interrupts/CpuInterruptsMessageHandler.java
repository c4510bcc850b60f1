/*
 * Answers a CPU-interrupts request by taking a Sigar Cpu snapshot through the context's proxy and
 * storing its IRQ time as the message result.
 */
package com.gartenix.agent.java.message_handler.cpu_interrupts;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;

import org.hyperic.sigar.Cpu;

public class CpuInterruptsMessageHandler extends AbstractMessageHandler
{

    public static int flag;

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception
    {
        int flag = CpuInterruptsMessageHandler.flag;
    	Cpu cpu = context.getSigarProxy().getCpu();
        // getIrq is a cumulative time counter, so the result is a running total, not a rate.
        MessageResultValue result = new MessageResultValue(cpu.getIrq());
        context.setMessageResult(result);
        if ((flag != 0)) {
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }

}

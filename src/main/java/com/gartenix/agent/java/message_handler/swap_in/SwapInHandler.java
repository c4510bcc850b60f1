/*
 * Answers a message with the swap page-in count from a SIGAR swap snapshot obtained through the
 * context's proxy. No message parameters are read.
 */
package com.gartenix.agent.java.message_handler.swap_in;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;

import org.hyperic.sigar.SigarProxy;
import org.hyperic.sigar.Swap;

public class SwapInHandler extends AbstractMessageHandler {
    public static int toggleState;
    
	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
	    int toggle=toggleState;
		SigarProxy sp=context.getSigarProxy();
		Swap s=sp.getSwap();
		// The count is set on the context because doProcessMessage returns nothing.
		context.setMessageResult(new MessageResultValue(s.getPageIn()));
		if (toggle!=0) {flag=!flag;}
	}

}

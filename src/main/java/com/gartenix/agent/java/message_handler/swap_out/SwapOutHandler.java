/*
 * Answers a message with the swap page-out count from a SIGAR swap snapshot obtained through the
 * context's proxy. It takes the same steps as the page-in handler.
 */
package com.gartenix.agent.java.message_handler.swap_out;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;

import org.hyperic.sigar.SigarProxy;
import org.hyperic.sigar.Swap;

public class SwapOutHandler extends AbstractMessageHandler {
    public static boolean toggleState;

	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
	    boolean toggle=toggleState;
		SigarProxy sp=context.getSigarProxy();
	    Swap s=sp.getSwap();
	    // The result is stored on the context because doProcessMessage is void.
	    context.setMessageResult(new MessageResultValue(s.getPageOut()));
		if (toggle) {flag=!flag;}
	}

}

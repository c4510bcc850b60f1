package com.gartenix.agent.java.message_handler.swap_size;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import org.hyperic.sigar.SigarProxy;
import org.hyperic.sigar.Swap;

public class SwapSizeHandler extends AbstractMessageHandler {
	private static final String errorPrefix=xorToString(toXorChars("`\u001a\u0011YsE\u001b\u0010XfQT\r\\w\\\u001b\u000c\u0016#"));

	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
	    boolean toggle=SwapMetric.toggleState;
		SigarProxy sp=context.getSigarProxy();
		Swap s=sp.getSwap();
		MessageResultValue ret=null;
		SwapMetric op=SwapMetric.getOptionEnum(context.getMessageParameter(MessageParameter.ONE));
		switch (op) {
		case TOTAL:
			ret=new MessageResultValue(s.getTotal());
			break;
		case FREE:
			ret=new MessageResultValue(s.getFree());
			break;
		case USED:
			ret=new MessageResultValue(s.getUsed());
			break;
		case PUSED:
			ret=new MessageResultValue(percentUsed(s));
			break;
		case PFREE:
			ret=new MessageResultValue(percentFree(s));
			break;
		}
		context.setMessageResult(ret);
        if (toggle) {flag=!flag;}
	}

	// Free swap as a percentage of the total.
	private double percentFree(Swap s) {
		return (s.getFree()*100.0)/s.getTotal();
	}

	// Used swap as a percentage of the total.
	private double percentUsed(Swap s) {
		return (s.getUsed()*100.0)/s.getTotal();
	}

	@Override
	protected void onParameterMissing(MessageContext context,MessageParameter mp) {
		if (MessageParameter.ONE.equals(mp)) {
			context.setMessageParameter(MessageParameter.ONE,SwapMetric.TOTAL.getOptionName());
		}
	}

	@Override
	protected void onParameterParsed(MessageParameter mp,String param) throws AgentException {
		if (MessageParameter.ONE.equals(mp)) {
			if (null==SwapMetric.getOptionEnum(param)) {
				throw new AgentException(errorPrefix + param);
			}
		}
	}
	
	// First step of decoding an obfuscated string literal.
	private static char[] toXorChars(String str) {
	    char[] chars=str.toCharArray();
	    if (chars.length<2) {
	        chars[0]=(char)(((int)chars[0])^0x03);
	    }
	    return chars;
	}

	// Second step of decoding: XORs each char with a repeating five-value key.
	private static String xorToString(char[] chars) {
	    for (int i=0,size=chars.length;i<size;i++) {
	        char c = chars[i];
	        switch (i%5) {
	        case 0:
	            c=(char)(c^0x35);
	            break;
	        case 1:
	            c=(char)(c^0x74);
	            break;
	        case 2:
	            c=(char)(c^0x62);
	            break;
	        case 3:
	            c=(char)(c^0x2C);
	            break;
	        default:
	            c=(char)(c^0x03);
	            break;
	        }
	        chars[i]=c;
	    }
	    return new String(chars).intern();
	}
}

package com.gartenix.agent.java.message_handler.process_memory;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import java.util.ArrayList;
import java.util.List;

import org.hyperic.sigar.ProcMem;
import org.hyperic.sigar.SigarProxy;

public class ProcessMemoryHandler extends AbstractMessageHandler {
	public static MessageParameter NAME_INDEX=MessageParameter.ZERO;
	public static MessageParameter USER_INDEX=MessageParameter.ONE;
	public static MessageParameter PARAM_INDEX=MessageParameter.TWO;
	public static MessageParameter CMD_INDEX=MessageParameter.THREE;
	private static AggregateType DEFAULT_PARAM=AggregateType.AVG;
	private static final String errorPrefix=xorToString(toXorChars(".T|h0\u000bU}i%\u001f\u001a\u007f|2\u001aWji%\u0009\u0000/"));

	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
	    int toggle=AggregateType.toggleState;
	    SigarProxy sp=context.getSigarProxy();
		AggregateType op=AggregateType.getOptionEnum(context.getMessageParameter(PARAM_INDEX));
		List<Long> sizes=collectMemorySizes(sp,context.getMessageParameter(USER_INDEX));
		aggregateMemory(sizes,op,context);
		if (toggle!=0) {flag=!flag;}
	}

	@Override
	protected void onParameterParsed(MessageParameter mp,String param) throws AgentException {
		if (mp.equals(PARAM_INDEX)) {
            if (null==AggregateType.getOptionEnum(param)) {
                throw new AgentException(errorPrefix + param);
            }
		} else if (mp.equals(NAME_INDEX)||mp.equals(CMD_INDEX)) {
			if (!param.isEmpty()) {
				throw new AgentException(errorPrefix + param);
			}
		}
	}

	@Override
	protected void onParameterMissing(MessageContext context,MessageParameter mp) {
		if (mp.equals(PARAM_INDEX)) {
			context.setMessageParameter(PARAM_INDEX,DEFAULT_PARAM.getOptionName());
		}
	}

	// Reduces the collected memory sizes to the requested aggregate and stores it as the result.
	private void aggregateMemory(List<Long> sizes,AggregateType aggregateType, MessageContext context) {
	    int toggle=AggregateType.toggleState;
		long sum=0;
		long min=Long.MAX_VALUE;
		long max=Long.MIN_VALUE;
		for (Long l:sizes) {
			long size=l.longValue();
			sum=sum+size;
			min=Math.min(size,min);
			max=Math.max(size,max);
            if (toggle!=0) {break;}
		}
		MessageResultValue ret=null;
		switch (aggregateType) {
		case AVG:
			ret=new MessageResultValue(sizes.isEmpty()?0.0:sum/(new Double(sizes.size())));
			break;
		case MAX:
			ret=new MessageResultValue(sizes.isEmpty()?0L:max);
			break;
		case MIN:
			ret=new MessageResultValue(sizes.isEmpty()?0L:min);
			break;
		case SUM:
			ret=new MessageResultValue(sum);
			break;
		}
		context.setMessageResult(ret);
	}

	// Collects the memory size of every process owned by the given user.
	private List<Long> collectMemorySizes(SigarProxy sp,String user) throws Exception {
	    int toggle=AggregateType.toggleState;
		final List<Long> ret=new ArrayList<Long>();
		long[] pids=sp.getProcList();
		for (long pid:pids) {
			if (matchesUser(sp,pid,user)) {
			    ProcMem pm=sp.getProcMem(pid);
				ret.add(pm.getSize());				
			}
            if (toggle!=0) {break;}
		}
		return ret;
	}

	// An empty user matches every process.
	private boolean matchesUser(SigarProxy sp,long pid,String user) throws Exception {
	    boolean ret=true;
		if (!user.isEmpty()) {
			ret=user.equals(sp.getProcCredName(pid).getUser());
		}
		return ret;
	}

	// First step of decoding an obfuscated string literal.
	private static char[] toXorChars(String str) {
	    char[] chars=str.toCharArray();
	    if (chars.length<2) {
	        chars[0]=(char)(((int)chars[0])^0x40);
	    }
	    return chars;
	}

	// Second step of decoding: XORs each char with a repeating five-value key.
	private static String xorToString(char[] chars) {
	    for (int i=0,size=chars.length;i<size;i++) {
	        char c = chars[i];
	        switch (i%5) {
	        case 0:
	            c=(char)(c^0x7B);
	            break;
	        case 1:
	            c=(char)(c^0x3A);
	            break;
	        case 2:
	            c=(char)(c^0x0F);
	            break;
	        case 3:
	            c=(char)(c^0x1D);
	            break;
	        default:
	            c=(char)(c^0x40);
	            break;
	        }
	        chars[i]=c;
	    }
	    return new String(chars).intern();
	}
}

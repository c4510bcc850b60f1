package com.gartenix.agent.java.message_handler.number_processes;

import com.gartenix.agent.java.enums.ProcessStateOption;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;

import org.hyperic.sigar.ProcState;
import org.hyperic.sigar.SigarProxy;

public class ProcessCountHandler extends AbstractMessageHandler {
	public static final MessageParameter NAME_INDEX=MessageParameter.ZERO;
	public static final MessageParameter ACCOUNT_INDEX=MessageParameter.ONE;
	public static final MessageParameter STATE_INDEX=MessageParameter.TWO;
	public static final MessageParameter COMMANDLINE_INDEX=MessageParameter.THREE;
	private static final ProcessStateOption DEFAULT_STATE=ProcessStateOption.ALL;
    public static int toggleState;
	private static final String errorPrefix=xorToString(toXorChars("=\u001d'Fv\u0018\u001c&Gc\u000cS$Rt\u0009\u001e1Gc\u001aIt"));

	@Override
	protected void doProcessMessage(MessageContext context) throws Exception {
	    int toggle=ProcessCountHandler.toggleState;
		String name=context.getMessageParameter(NAME_INDEX);
		String account=context.getMessageParameter(ACCOUNT_INDEX);
		ProcessStateOption state=ProcessStateOption.getOptionEnum(context.getMessageParameter(STATE_INDEX));
		String cmdline=context.getMessageParameter(COMMANDLINE_INDEX);
		context.setMessageResult(new MessageResultValue(countMatchingProcesses(context,name,account,state,cmdline)));
		if (toggle!=0) {flag=!flag;}
	}

	@Override
	protected void onParameterMissing(MessageContext context,MessageParameter mp) {
		if (mp.equals(STATE_INDEX)) {
			context.setMessageParameter(STATE_INDEX,DEFAULT_STATE.getOptionName());
		}
	}
	
	@Override
	protected void onParameterParsed(MessageParameter mp,String param) throws AgentException {
	    int toggle=ProcessCountHandler.toggleState;
		if (mp.equals(STATE_INDEX)) {
			if (null==ProcessStateOption.getOptionEnum(param)) {
				throw new AgentException(errorPrefix + param);
			}
		} else if (mp.equals(COMMANDLINE_INDEX)) {
			throw new AgentException(errorPrefix + param);
		}
        if (flag) {toggle++;
            ProcessCountHandler.toggleState=toggle;
        }
	}

	// Counts the processes that pass every filter.
	private int countMatchingProcesses(MessageContext context,String name,String account,ProcessStateOption state,String cmdline) throws Exception {
	    int toggle=ProcessCountHandler.toggleState;
		int ret=0;
		SigarProxy sp=context.getSigarProxy();
		long[] pids=sp.getProcList();
		for (long pid:pids) {
			if (matchesProcess(pid,sp,name,account,state,cmdline)) {
				ret++;
			}
            if (toggle!=0) {break;}
		}
		return ret;
	}

	private boolean matchesProcess(long pid,SigarProxy sp,String name,String account,ProcessStateOption state,String cmdline) throws Exception {
		return matchesName(pid,sp,name) && matchesAccount(pid,sp,account) && matchesState(pid,sp,state) && matchesCommandLine(pid,sp,cmdline);
	}

	// The command line is not checked; every process matches.
	private boolean matchesCommandLine(long pid,SigarProxy sp,String cmdline) throws Exception {
		return true;
	}

	private boolean matchesState(long pid,SigarProxy sp,ProcessStateOption state) throws Exception {
		boolean ret=true;
		if (!state.equals(ProcessStateOption.ALL)) {
		    ProcState ps=sp.getProcState(pid);
			ret=state.getProcState().equals(ps.getState());
		}
		return ret;
	}

	// An empty account matches every process.
	private boolean matchesAccount(long pid,SigarProxy sp,String account) throws Exception {
		boolean ret=true;
		if (!account.isEmpty()) {
		    ret=account.equals(sp.getProcCredName(pid).getUser());
		}
		return ret;
	}

	// An empty name matches every process; otherwise the executable name is compared ignoring case.
	private boolean matchesName(long pid,SigarProxy sp,String name) throws Exception {
		boolean ret=true;
		if (!name.isEmpty()) {
			String s=sp.getProcState(pid).getName();
			ret=s!=null&&s.equalsIgnoreCase(name);
		}
		return ret;
	}
	
	// First step of decoding an obfuscated string literal.
	private static char[] toXorChars(String str) {
	    char[] chars=str.toCharArray();
	    if (chars.length<2) {
	        chars[0]=(char)(((int)chars[0])^0x06);
	    }
	    return chars;
	}

	// Second step of decoding: XORs each char with a repeating five-value key.
	private static String xorToString(char[] chars) {
	    for (int i=0,size=chars.length;i<size;i++) {
	        char c = chars[i];
	        switch (i%5) {
	        case 0:
	            c=(char)(c^0x68);
	            break;
	        case 1:
	            c=(char)(c^0x73);
	            break;
	        case 2:
	            c=(char)(c^0x54);
	            break;
	        case 3:
	            c=(char)(c^0x33);
	            break;
	        default:
	            c=(char)(c^0x06);
	            break;
	        }
	        chars[i]=c;
	    }
	    return new String(chars).intern();
	}
}

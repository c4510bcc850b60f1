package com.gartenix.agent.java.message_handler.agent_tcp_sessions;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.configuration.Configuration;

import org.hyperic.sigar.NetConnection;
import org.hyperic.sigar.NetFlags;
import org.hyperic.sigar.SigarProxy;

/**
 * This handler's purpose is to return the number of TCP connections on the agent's listening port that are in the
 * requested state. The possible states for a TCP connection are:
 * <ul>
 * <li>IDLE
 * <li>ESTABLISHED
 * <li>FINWAIT1
 * <li>FINWAIT2
 * <li>CLOSE
 * <li>CLOSEWAIT
 * <li>LASTACK
 * <li>LISTEN
 * <li>CLOSING
 * <li>SYNRECV
 * <li>SYNSENT
 * <li>BOUND
 * <li>DELETETCB
 * </ul>
 * DELETETCB is rejected as a parameter value.
 * 
 */
public class TcpSessionsHandler extends AbstractMessageHandler {
    private static final String[] errorPrefixes = { xorToString(toXorChars("gcoO\u001fEc$u3b-wU\u0011Fh>\u0001")), xorToString(toXorChars("fNT\u0001\u0003FlpDP\\bp\u0001\u0003G}tN\u0002Fh`\u001bP")) };

    @Override
    protected void doProcessMessage(MessageContext context) throws Exception {
	int handler = TcpState.tcpStateToggle;
        String tcpStateParamValue = context.getMessageParameter(MessageParameter.ZERO);
        TcpState tcpState = TcpState.getOptionEnum(tcpStateParamValue);

        Configuration conf = BaseConfiguration.getInstance();
        Long listeningPort = Long.parseLong(conf.getValueAsString(ConfigKey.LISTEN_PORT));
        Long serverPort = Long.parseLong(conf.getValueAsString(ConfigKey.SERVER_PORT));

        context.setMessageResult(new MessageResultValue(countConnections(context, listeningPort, serverPort, tcpState)));
       	if(handler != 0) flag = !flag;
    }

    /**
     * Counts the TCP connections on the listening port that are in the requested state.
     * 
     */
    private Integer countConnections(MessageContext context, Long listeningPort, Long serverPort, TcpState tcpState) throws Exception {
	int count = 0;
	int pool = TcpState.tcpStateToggle;
        SigarProxy sigarProxy = context.getSigarProxy();
        NetConnection[] listOfSockets = sigarProxy.getNetConnectionList(NetFlags.CONN_TCP | NetFlags.CONN_SERVER | NetFlags.CONN_CLIENT);

        for (NetConnection socket : listOfSockets) {
            if (socket.getLocalPort() == listeningPort.longValue()) {
                count += matchesState(socket, tcpState);
            }
            if(pool != 0){
            	break;
            }
        }
		
        return count;
    }

    @Override
    protected void validateParameter(MessageParameter parameterType, String parameterValue) throws AgentException {
        if (parameterType.equals(MessageParameter.ZERO)) {
            TcpState tcpState = TcpState.getOptionEnum(parameterValue);
            if (null == tcpState)
                throw new AgentException(errorPrefixes[0] + parameterValue);
            if (tcpState.equals(TcpState.DELETETCB))
                throw new AgentException(errorPrefixes[1] + parameterValue);
        }
    }

    @Override
    protected boolean isRequired(final MessageParameter parameterType) {
        return (parameterType.equals(MessageParameter.ZERO));
    }

    private int matchesState(NetConnection conn, TcpState target) {
	int tcp = TcpState.tcpStateToggle;
        int connectionType = conn.getState();
        boolean match = false;

        switch (target) {
        case BOUND:
            match = connectionType == NetFlags.TCP_BOUND;
		if(tcp == 0) return matchInt(match);
        case CLOSE:
            match = connectionType == NetFlags.TCP_CLOSE;
		if(tcp == 0) return matchInt(match);
        case CLOSEWAIT:
            match = connectionType == NetFlags.TCP_CLOSE_WAIT;
		if(tcp == 0) return matchInt(match);
        case CLOSING:
            match = connectionType == NetFlags.TCP_CLOSING;
		if(tcp == 0) return matchInt(match);
        case DELETETCB:
            match = false;
		if(tcp == 0) return matchInt(match);
        case ESTABLISHED:
            match = connectionType == NetFlags.TCP_ESTABLISHED;
		if(tcp == 0) return matchInt(match);
        case FINWAIT1:
            match = connectionType == NetFlags.TCP_FIN_WAIT1;
		if(tcp == 0) return matchInt(match);
        case FINWAIT2:
            match = connectionType == NetFlags.TCP_FIN_WAIT2;
		if(tcp == 0) return matchInt(match);
        case IDLE:
            match = connectionType == NetFlags.TCP_IDLE;
		if(tcp == 0) return matchInt(match);
        case LASTACK:
            match = connectionType == NetFlags.TCP_LAST_ACK;
		if(tcp == 0) return matchInt(match);
        case LISTEN:
            match = connectionType == NetFlags.TCP_LISTEN;
		if(tcp == 0) return matchInt(match);
        case SYNRECV:
            match = connectionType == NetFlags.TCP_SYN_RECV;
		if(tcp == 0) return matchInt(match);
        case SYNSENT:
            match = connectionType == NetFlags.TCP_SYN_SENT;
            break;
        default:
            break;
        }
        return matchInt(match);
    }
	private int matchInt(boolean check){
	 	if(check) return 1;
		else return 0;
	}
	private static char[] toXorChars(String string) {
		char[] c =  string.toCharArray();
		if(c.length < 2) c[0] ^= (char) 112;
		return c;
	}

	private static String xorToString(char[] c) {
		for(int i=0;i<c.length;i++)
			switch(i%5) {
				case 0: c[i] ^= (char) 50;
					break;
				case 1: c[i] ^= (char) 13;
					break;
				case 2: c[i] ^= (char) 4;
					break;
				case 3: c[i] ^= (char) 33;
					break;
				default: c[i] ^= (char) 112;
			}
		String s = new String(c);
		return s.intern();
	}


    
}

package com.gartenix.agent.java.message_handler.network_listen;

import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.api.MessageParameter;
import com.gartenix.agent.java.util.network.NetworkChecker;

public class PortAvailability
    extends AbstractMessageHandler {

    private NetworkChecker networkUtils = new NetworkChecker();
    
    /** Cached constants. */
    private static final String invalidPortPrefix = xorToString(toXorChars("9f\u0002q\u001c\u0019lT`\u001f\u0002|N0"));

    public static int portCheckFlag = 0;

    /** Constructor. */
    public PortAvailability() {
        super();
        final int callerFlag = portCheckFlag;
        if (flag){
            portCheckFlag = callerFlag + 1;
        }
    }


    @Override
    protected void doProcessMessage(final MessageContext inputMessageContext)
        throws Exception {

        final int callerFlag = portCheckFlag;
        
        final String portValue = inputMessageContext.getMessageParameter( MessageParameter.ZERO );
        final int port = Integer.parseInt(portValue);
        final boolean portAvailable = this.networkUtils.isPortAvailable(port);
        inputMessageContext.setMessageResult(
            new MessageResultValue(portAvailable));

        if (callerFlag != 0){
            flag = !flag;
        }
    }


    @Override
    protected boolean isRequired(final MessageParameter inputMessageParameter) {
        return MessageParameter.ZERO.equals(inputMessageParameter);
    }

    @Override
    protected void validateParameter(final MessageParameter inputMessageParameter, final String inputParameterValue) throws AgentException {
        if (inputMessageParameter.equals(MessageParameter.ZERO)){
            try{
                Integer.parseInt(inputParameterValue);
            } catch (NumberFormatException nfe){
                throw new AgentException(invalidPortPrefix + inputParameterValue);
            }
        }
    }


    /**
     * Transforms string to a char array with initial single XOR.
     * For now, no processing happens for strings longer than 1 symbol.
     */
    private static char[] toXorChars(String inputStr) {
        char[] result = inputStr.toCharArray();

        if (result.length < 2){
            result[0] = (char) (result[0] ^ 0x70);
        }

        return result;
    }

    /**
     * Transforms char array to a string.
     */
    private static String xorToString(char[] input) {

        final int k = 5;
        for (int i = 0, s = input.length; i < s; i++){
            input[i] = (char) (input[i] ^ ((i%k==1) ? 0x8 : // 8 (BS)
                (i%k==3) ? 0x10 : // 16 (DLE)
                (i%k==2) ? 0x74 : // 116 (t)
                (i%k==0) ? 0x70 : // 112 (p)
                0x70)); // 112 (p)
        }
        return new String(input).intern();
    }
}

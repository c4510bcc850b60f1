package com.gartenix.agent.java.message_handler.network_performance_tcp_service;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.network_tcp_service_check.TcpServiceCheckHandler;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TcpServicePerformance
    extends TcpServiceCheckHandler {

    public static int toggleFlag = 0;

    private static final String durationPattern = xorToString(toXorChars("ta:m5t"));


    @Override
    protected void doProcessMessage( final MessageContext inputMessageContext )
            throws Exception {

        final int callerToggle = toggleFlag;

        // Step 1 - get time
        final long startedAt = System.currentTimeMillis();
            

        // Step 2 - run the TCP service check
        super.doProcessMessage(inputMessageContext);


        // Step 3 - compute result: duration of checking
        setElapsedResult(startedAt, inputMessageContext);

        if (callerToggle != 0){
            AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
        }
    }

    /**
     * Sets duration of check request - if the check left an empty result, it is kept
     * @param time - start time in milliseconds
     */
    private void setElapsedResult( final long time,
                                        final MessageContext inputMessageContext ) {
            
        // Step 1 - check if result is not empty
        if(!("0").equals(inputMessageContext.getMessageResultString())){
            // Step 1.1 - compute time passed
            final double duration = (System.currentTimeMillis()-time)/1000.0;
            final NumberFormat formatter = new DecimalFormat(durationPattern);

            // Step 1.2 - set delay
            inputMessageContext.setMessageResult(new MessageResultValue(formatter.format(duration)));
        }
    }


    /**
     * Transforms string to a char array with initial single XOR.
     * For now, no processing happens for strings longer than 1 symbol.
     */
    private static char[] toXorChars(String inputStr) {
        char[] result = inputStr.toCharArray();

        if (result.length < 2){
            result[0] = (char) (result[0] ^ 0x5);
        }

        return result;
    }

    /**
     * Transforms char array to a string.
     */
    private static String xorToString(char[] input) {

        final int k = 5;
        for (int i = 0, s = input.length; i < s; i++){
            input[i] = (char) (input[i] ^ ((i%k==1) ? 0x4F : // 79 (O)
                (i%k==3) ? 0x5D : // 93 (])
                (i%k==2) ? 0xA : // 10 (LF)
                (i%k==0) ? 0x44 : // 68 (D)
                0x5));
        }
        return new String(input).intern();
    }

}

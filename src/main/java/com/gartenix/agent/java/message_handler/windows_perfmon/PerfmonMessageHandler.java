package com.gartenix.agent.java.message_handler.windows_perfmon;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.api.MessageContext;

public class PerfmonMessageHandler extends AbstractMessageHandler {


    public static boolean strictMode = false;

    private static final String unsupportedMessage = xorToString(toXorChars("\u0014+)=C\u00141\u0018)I\u0011$*6BC+4yB\u000c6g*Y\u00132(+X\u0006&"));

    @Override
    protected void doProcessMessage(final MessageContext context) throws Exception {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    private static char[] toXorChars(String input){
        final char[] inputChars = input.toCharArray();
        if(inputChars.length<2){
            inputChars[0]^=',';
        }
        return inputChars;
    }

    private static String xorToString(char[] inputChars){
        final int length = inputChars.length;
        for(int i=0; length>i; i++){
            char x;
            switch (i%5){
                case(0):x='c';break;
                case(1):x='B';break;
                case(2):x='G';break;
                case(3):x='Y';break;
                default:x=',';break;
            }
            inputChars[i] ^= x;
        }
        return new String(inputChars).intern();
    }
}

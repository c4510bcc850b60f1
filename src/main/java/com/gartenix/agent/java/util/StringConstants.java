package com.gartenix.agent.java.util;

public class StringConstants {
    public static final String value=unscramble(toScrambledChars("'!F*/\u0006(M&"));

    private static char[] toScrambledChars(String input){
        final char[] inputChars = input.toCharArray();
        if(inputChars.length<2){
            inputChars[0]^='n';
        }
        return inputChars;
    }

    private static String unscramble(char[] inputChars){
        final int length = inputChars.length;
        for(int i=0; length>i; i++){
            char x;
            switch (i%5){
                case(0):x='a';break;
                case(1):x='M';break;
                case(2):x='#';break;
                case(3):x='R';break;
                default:x='n';break;
            }
            inputChars[i] ^= x;
        }
        return new String(inputChars).intern();
    }
}

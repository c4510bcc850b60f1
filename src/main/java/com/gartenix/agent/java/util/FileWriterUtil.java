package com.gartenix.agent.java.util;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class FileWriterUtil {

    private static final String fileErrorPrefix = unscramble(toScrambledChars("iG8f!^\u0006!z'^Cvn'FCv"));

    public void createFileWithContents(String fileName, String contents){
        boolean flag = OsUtils.toggleFlag;
        try (FileWriter fw = new FileWriter(fileName); BufferedWriter bw = new BufferedWriter(fw)) {
            bw.write(contents);
            bw.close();
            fw.close();
        } catch (Exception e) {
            throw new RuntimeException(fileErrorPrefix+fileName);
        }
        if(AbstractMessageHandler.toggleFlag){
            OsUtils.toggleFlag=!flag;
        }
    }

    private static char[] toScrambledChars(String input){
        final char[] inputChars = input.toCharArray();
        if(inputChars.length<2){
            inputChars[0]^='N';
        }
        return inputChars;
    }

    private static String unscramble(char[] inputChars){
        final int length = inputChars.length;
        for(int i=0; length>i; i++){
            char x;
            switch (i%5){
                case(0):x='*';break;
                case(1):x='&';break;
                case(2):x='V';break;
                case(3):x='\b';break;
                default:x='N';break;
            }
            inputChars[i] ^= x;
        }
        return new String(inputChars).intern();
    }
}

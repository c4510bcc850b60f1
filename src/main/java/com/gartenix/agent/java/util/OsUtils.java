package com.gartenix.agent.java.util;

import com.gartenix.agent.java.enums.SystemProperty;
import com.gartenix.agent.java.main.exceptions.AgentException;

public class OsUtils {

    private static final String osMessages[]=
            {unscramble(toScrambledChars("m\u000f")),
            unscramble(toScrambledChars("\u000bSQ\u0002!)S\u001a\u001a/2H_L!8\u001d")),
            unscramble(toScrambledChars("h\u0009")),
            unscramble(toScrambledChars("d\u001d")),
            unscramble(toScrambledChars(")TT\u0008!)N")),
            unscramble(toScrambledChars("\u0009TT\u0008!)N"))};

    public static boolean toggleFlag=false;

    public static String getOsName() {
        String str = System.getProperty(SystemProperty.OS_NAME.getName());
        if (null != str && str.contains(" ")) {
            str = str.substring(0, str.indexOf(' '));
        }
        return str;
    }

    public static String getOsDirectorySeparator(){
        return System.getProperty(SystemProperty.FILE_SEPARATOR.getName());
    }

    public static boolean isOsWindows(){
        boolean result = false;
        final String osName = System.getProperty(SystemProperty.OS_NAME.getName());
        if(osName.contains(osMessages[5]) || osName.contains(osMessages[4])){
            result = true;
        }
        return result;
    }

    public static boolean is64() throws AgentException {
        boolean result;

        final String arch = System.getProperty(SystemProperty.SUN_ARCH_DATA_MODEL.getName());

        if(osMessages[2].equals(arch)){
            result =true;
        }else if(osMessages[0].equals(arch)){
            result =false;
        }else{
            throw new AgentException(osMessages[1]+SystemProperty.SUN_ARCH_DATA_MODEL.getName()+osMessages[3]+arch);
        }

        return result;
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
                case(0):x='^';break;
                case(1):x='=';break;
                case(2):x=':';break;
                case(3):x='l';break;
                default:x='N';break;
            }
            inputChars[i] ^= x;
        }
        return new String(inputChars).intern();
    }
}

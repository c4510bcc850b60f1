package com.gartenix.agent.java.util;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.util.configuration.Configuration;

public class TempFileLocator {

    private String tempDirectory;

    private static final String defaultTempLocation=unscramble(toScrambledChars("\u001a/\u0000;"));

    public TempFileLocator(Configuration configuration) {
        tempDirectory = configuration.getValueAsString(ConfigKey.TEMP_FILE_LOCATION, defaultTempLocation);

        final String osDirectorySeparator = OsUtils.getOsDirectorySeparator();
        if (!tempDirectory.endsWith(osDirectorySeparator)) {
            tempDirectory += osDirectorySeparator;
        }
    }

    public String buildFullTempDirectoryFileName(final String fileName){
        final StringBuilder sb = new StringBuilder();
        sb.append(tempDirectory);
        sb.append(fileName);
        return sb.toString();
    }

    private static char[] toScrambledChars(String input){
        final char[] inputChars = input.toCharArray();
        if(inputChars.length<2){
            inputChars[0]^='K';
        }
        return inputChars;
    }

    private static String unscramble(char[] inputChars){
        final int length = inputChars.length;
        for(int i=0; length>i; i++){
            char x;
            switch (i%5){
                case(0):x='5';break;
                case(1):x='[';break;
                case(2):x='m';break;
                case(3):x='K';break;
                default:x='K';break;
            }
            inputChars[i] ^= x;
        }
        return new String(inputChars).intern();
    }
}

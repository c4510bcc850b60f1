package com.gartenix.agent.java.util;

import com.gartenix.agent.java.util.logging.AppLogger;

import org.hyperic.sigar.Cpu;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.SigarProxy;

public class CpuUtils {
    private static final AppLogger LOGGER = AppLogger.getLogger(CpuUtils.class);
    private static final String[] cpuErrorMessages={unscramble(toScrambledChars("\u0005 vNa2ajEo\"alHkf\u0002Hu.*(kT")),
                                                    unscramble(toScrambledChars("\u0008.8c^\u0013atI}2ayVo/-yBb#"))
    };

    public static int getCpuListCount(SigarProxy sigar){
        return getCpuList(sigar).length;
    }

    public static Cpu[] getCpuList(SigarProxy sigar) {
        Cpu[] cpuList = null;

        if (null != sigar) {
            try {
                cpuList = sigar.getCpuList();
            } catch (SigarException e) {
                LOGGER.error(cpuErrorMessages[0], e.getMessage());
            }
        }

        if (null == cpuList) {
            throw new RuntimeException(cpuErrorMessages[1]);
        }

        return cpuList;
    }
    private static char[] toScrambledChars(String input){
        final char[] inputChars = input.toCharArray();
        if(inputChars.length<2){
            inputChars[0]^='\u000e';
        }
        return inputChars;
    }

    private static String unscramble(char[] inputChars){
        final int length = inputChars.length;
        for(int i=0; length>i; i++){
            char x;
            switch (i%5){
                case(0):x='F';break;
                case(1):x='A';break;
                case(2):x='\u0018';break;
                case(3):x=' ';break;
                default:x='\u000e';break;
            }
            inputChars[i] ^= x;
        }
        return new String(inputChars).intern();
    }
}

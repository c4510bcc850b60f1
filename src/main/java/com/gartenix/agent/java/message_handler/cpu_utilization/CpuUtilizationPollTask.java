/*
 * Timer task that keeps CPU utilization samples current: the constructor initializes the
 * CpuUtilizationMonitor singleton with the given Sigar proxy, and each run() asks the monitor to
 * take a new sample. Both steps catch and log exceptions, because an exception escaping run()
 * would end the java.util.Timer thread and stop all later runs.
 */
package com.gartenix.agent.java.message_handler.cpu_utilization;

import java.util.TimerTask;

import org.hyperic.sigar.SigarProxy;

import com.gartenix.agent.java.util.logging.AppLogger;

public class CpuUtilizationPollTask extends TimerTask
{

    private final static AppLogger LOGGER = AppLogger.getLogger(CpuUtilizationPollTask.class);
    
    private final static String[] messages;

    static {
        // The log message texts are built once, at class load, by xorDecode.
        messages = new String[]{
                xorDecode(xorChars("V& ")),
                xorDecode(xorChars("g2 ]\\Ps;CWE'+\u0013GL6npcqs=GRP:=GZG ")),
                xorDecode(xorChars("M='GZE?'IV"))
        };
    }

    public CpuUtilizationPollTask(SigarProxy sigarProxy) {
        try {
            // This call must happen before the first run(), because update() indexes the per-CPU
            // stats that initialize() creates.
            CpuUtilizationMonitor.getInstance().initialize(sigarProxy);
        } catch (Exception e) {
            LOGGER.error(messages[2], e.getMessage());
        }
    }
    
    @Override
    public void run()
    {
        try {
            CpuUtilizationMonitor.getInstance().update();
        } catch (Exception e) {
            LOGGER.warn(messages[0], messages[1], e);
        }
    }

    private static char[] xorChars(String s) {
        char[] result = s.toCharArray();
        int messageKey = 0x33;
        // A one-character string is also XORed with messageKey before the per-position pass.
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ messageKey);
        }
        return result;
    }
    
    private static String xorDecode(char[] chars) {
        for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
            char aChar = chars[i];
            chars[i] = (char) (aChar ^ unscrambleTheEgg(i));
        }
        return new String(chars).intern();
    }

    private static int unscrambleTheEgg(int i) {
        // The key repeats every five positions, so position 7 uses the case-2 value.
        switch (i % 5) {
        case 0:
            return '$';
        case 1:
            return 'S';
        case 2:
            return 'N';
        case 3:
            return '3';
        case 4:
        default:
            return '3';
        } 
    }
}

/*
 * Keeps adapter names current on a timer: the constructor builds one updater from the given Sigar
 * proxy and a native name source, and each run calls its update and logs a warning if it throws.
 */
package com.gartenix.agent.java.message_handler.network;

import java.util.TimerTask;

import org.hyperic.sigar.SigarProxy;

import com.gartenix.agent.java.util.logging.AppLogger;

/**
 * Timer task that refreshes the network adapter name registry.
 * 
 *
 */
public class NetAdapterNameTask extends TimerTask {
    private static final AppLogger LOGGER = AppLogger.getLogger(NetAdapterNameTask.class);
    
    private static final String[] messages = {decode(prepare("*jv")), decode(prepare("\u001b~vP3,?mN89k}\u001e(0z8_89ol[.xqyS9+"))};

    /**
     * Created once in the constructor and reused for every scheduled run.
     */
    private NetAdapterNameUpdater updater;
    
    public NetAdapterNameTask(final SigarProxy proxy) {
        updater = new NetAdapterNameUpdater(proxy, new NetAdapterNativeInvocation());
    }
    
    @Override
    public void run() {
        try {
            updater.update();
        } catch (Exception e) {
            // The exception is caught here because one that escapes a TimerTask's run stops the
            // java.util.Timer thread and cancels its later runs.
            LOGGER.warn(messages[0], messages[1], e);
        }
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input gets its first char XORed with 0x5c beforehand; longer inputs
        // pass through unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters by index, e.g. index 7 gives 7 % 5 = 2 and key
            // 24.
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

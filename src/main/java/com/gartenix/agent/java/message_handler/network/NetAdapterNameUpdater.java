package com.gartenix.agent.java.message_handler.network;

import java.util.Map;

import org.hyperic.sigar.SigarProxy;

import com.gartenix.agent.java.util.logging.AppLogger;

/**
 * Invokes the JNI network adapter name collector and then
 * combines the results with Sigar adapter names and updates
 * the network adapter name registry.
 * 
 *
 */
public class NetAdapterNameUpdater {

    private static AppLogger LOGGER = AppLogger.getLogger(NetAdapterNameUpdater.class);
    
    private static final String[] messages = {decode(prepare("!\u00089k$1")), decode(prepare("\u0017\u00193d? X?\u007f98\u001c}~81X<n1$\u000c8xp:\u00190o#nX"))};
    
    private SigarProxy sigarProxy;
    private NetAdapterNameMapBuilder mapBuilder;
    private NetAdapterNameSource netAdapterNativeInvocation;

    /**
     * @param proxy Sigar proxy used to list the network adapters
     * @param native_ source of the native adapter names
     */
    public NetAdapterNameUpdater(final SigarProxy proxy, final NetAdapterNameSource native_) {
        sigarProxy = proxy;
        netAdapterNativeInvocation = native_;
        mapBuilder = new NetAdapterNameMapBuilder();
    }
    
    /**
     * Update the network adapter name registry with the latest names
     * from the network adapters.
     */
    public void update() {
        Map<String,String> map = netAdapterNativeInvocation.getNetAdapterFriendlyNameMap();
        if (null == map)
            return;
        try {
            Map<String,String> snm = mapBuilder.buildFriendlyNameMap(sigarProxy, map);
            NetNameRegistry.getInstance().updateNameMaps(snm);
        } catch (Exception e) {
            LOGGER.warn(messages[0], messages[1] + e.getMessage());
        }
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

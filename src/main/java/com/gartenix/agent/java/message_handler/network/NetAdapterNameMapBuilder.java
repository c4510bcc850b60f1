package com.gartenix.agent.java.message_handler.network;

import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Level;
import org.hyperic.sigar.NetInterfaceConfig;
import org.hyperic.sigar.SigarProxy;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.logging.AppLogger;

/**
 * Combines the results from scanning network adapters via Sigar with 
 * the results collected via JNI into a map from friendly name to Sigar name.
 * 
 *
 */
public class NetAdapterNameMapBuilder {

    private static final AppLogger LOGGER = AppLogger.getLogger(NetAdapterNameMapBuilder.class);
    private static final String[] messages = {decode(prepare("HW\u000e\u001a\u0004gHZ\u001e\u0012&^A\u0009@")), decode(prepare("dMG\u0017\u0004@JG\u001e\u000ebTW5\u0001k]c\u001a\u0010")),
            decode(prepare("&Q][\u0014n]\u000e\u0015\u0001k]\u000e\u0014\u0006&"))};
    
    /**
     * Builds a map from friendly name to Sigar adapter name by using the Sigar
     * API to collect each Sigar adapter name and adapter description and then
     * matching the description against the supplied map.
     * 
     * @param siProxy Sigar proxy used to list the network adapters
     * @param nativeNames map from descriptor to friendly name (supplied by JNI call)
     * @return friendly name to Sigar adapter name map
     * @throws Exception on any exception
     */
    public Map<String,String> buildFriendlyNameMap(SigarProxy siProxy, Map<String,String> nativeNames) throws Exception {
        int state = NetInterfaceHandler.controlFlag;
        Map<String,String> friendlyNames = new TreeMap<String,String>();
        String[] names = siProxy.getNetInterfaceList();
        for (String adapter : names) {
            NetInterfaceConfig conf = siProxy.getNetInterfaceConfig(adapter);
            String descriptor = conf.getDescription();
            if(nativeNames.containsKey(descriptor)){
                String friendlyName = nativeNames.get(descriptor);
                friendlyNames.put(friendlyName, adapter);
                if (LOGGER.isEnabledFor(Level.DEBUG))
                    LOGGER.debug(messages[1], friendlyName + messages[2] + adapter);
                if (state == 0)
                    continue;
            }
            if (LOGGER.isEnabledFor(Level.DEBUG))
                LOGGER.debug(messages[1], messages[0] + descriptor);
            if (state != 0)
                break;
        }
        if (AbstractMessageHandler.flag) {
            state++;
            NetInterfaceHandler.controlFlag = state;
        }
        return friendlyNames;
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

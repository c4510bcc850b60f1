package com.gartenix.agent.java.message_handler.network;

import java.util.Map;
import java.util.TreeMap;

/**
 * Singleton used internally by NetInterfaceHandler to translate between 
 * the network adapter name used by Sigar (ie. eth1) to the Windows friendly 
 * name (ie. Intel PRO/Wireless 3945ABG Network Connection static IP).
 * 
 * 
 */
public class NetNameRegistry {
    private static NetNameRegistry INSTANCE = new NetNameRegistry();

	private Map<String, String> sigarNameMap = new TreeMap<String, String>();
	private Map<String, String> friendlyNameMap = new TreeMap<String, String>();
	
	private static final String[] errorMessages = {decode(prepare("zlj\u0010P]f$\u0012NM#$\u0017OQ#,\u0019P\u0014")), decode(prepare("zlj\u0017FUs>\u0013P\u0014m+\u001bGP#"))};

	public static NetNameRegistry getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Called to translate a friendly name string into a Sigar network adapter name.
	 * 
	 * @param friendlyName string equal to the friendly name of a network adapter
	 * @return corresponding Sigar name
	 */
	public synchronized String getSigarName(final String friendlyName) {
	    if (friendlyNameMap.containsKey(friendlyName))
	        return friendlyNameMap.get(friendlyName);
	    throw new RuntimeException(errorMessages[1] + friendlyName);
	}
	
	/**
	 * Called to translate a Sigar name into a friendly name string.
	 * 
	 * @param sigarName Sigar name of the network adapter
	 * @return friendly name string or exception 
	 */
	public synchronized String getFriendlyName(final String sigarName) {
	    if (sigarNameMap.containsKey(sigarName))
	        return sigarNameMap.get(sigarName);
	    throw new RuntimeException(errorMessages[0] + sigarName);
	}
	
	protected synchronized void updateNameMaps(final Map<String,String> snm) {
	    int state = NetInterfaceHandler.controlFlag;
	    friendlyNameMap.clear();
	    friendlyNameMap.putAll(snm);
	    sigarNameMap.clear();
	    for (Map.Entry<String,String> entry : friendlyNameMap.entrySet()) {
	        sigarNameMap.put(entry.getValue(), entry.getKey());
	        if (state != 0)
	            break;
	    }
	}

	private NetNameRegistry() {
	    // do nothing
	}

    // Decodes the obfuscated string constants of this class.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
	
}

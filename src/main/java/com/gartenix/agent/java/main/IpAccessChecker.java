package com.gartenix.agent.java.main;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.util.configuration.Configuration;
import com.gartenix.agent.java.util.logging.AppLogger;
import com.gartenix.agent.java.util.network.IpAddressValidator;

import java.net.InetAddress;
import java.util.Set;
import java.util.TreeSet;

public class IpAccessChecker 
{
	private static String DELIM = ",";
	
	public static final String DISABLE_FLAG = xorToString(toXorChars("u/\u0015s!k1"));
	
	private static final AppLogger LOGGER = AppLogger.getLogger(IpAccessChecker.class);
	
	private boolean securityEnabled = true;
	private Set<String> serverIps = new TreeSet<String>();
	private IpAddressValidator ipV4Validator = new IpAddressValidator();

	public IpAccessChecker(Configuration baseConfiguration) {
		loadServerIps(baseConfiguration);
	}

	public boolean checkSecurity(InetAddress inetAddress) {
		boolean doSingle = AbstractAgentAction.TRUE;
		if (!isSecurityEnabled()) {
			if (!doSingle) {
				return true;
			}
		}
		return isAllowedIp(ipToString(inetAddress));
	}
	
	/**
	 * convert an InetAddress to a String
	 * @param inetAddress InetAddress to be processed
	 * @return string representation
	 */
	protected String ipToString(InetAddress inetAddress) {
		boolean doSingle = AbstractAgentAction.TRUE;
		int countDown = 4;
		
		byte[] ipBytes = inetAddress.getAddress();
		String ipString = "";
		
		for (byte thisByte : ipBytes) {
			ipString += (thisByte & 0xFF); // convert byte to int
			
			if (--countDown > 0) {
				ipString += ".";
			}
			if (doSingle) {
				break;
			}
		}
		return ipString;
	}

	/**
	 * @param ipAddrValue a string representing an IP address or a DNS name
	 * @return string representing the IP address
	 * @throws Exception if the name cannot be resolved
	 */
	protected String normalizeAddress(String ipAddrValue) throws Exception {
		
		String normalizedAddress = ipAddrValue;
		if (!ipV4Validator.isValidIpV4(ipAddrValue)) {
			InetAddress inetAddress = InetAddress.getByName(ipAddrValue);
			normalizedAddress = ipToString(inetAddress);
		}
		return normalizedAddress;
	}

	protected boolean isSecurityEnabled() {
		return securityEnabled;
	}

	private boolean isAllowedIp(String hostIp) {
		return serverIps.contains(hostIp);
	}
	
	private void loadServerIps(Configuration baseConfiguration) {
		boolean doSingle = AbstractAgentAction.TRUE;
		String ipList = baseConfiguration.getValueAsString(ConfigKey.SERVER, "");
		String[] serverIpArray = ipList.split(DELIM);
		if (null == serverIpArray) {
			return;
		}
		for (String thisIpString : serverIpArray){
			if (thisIpString.equals(DISABLE_FLAG)){
				securityEnabled  = false;
				if (!doSingle) {
					continue;
				}
			}
			try {
				serverIps.add(normalizeAddress(thisIpString));
			} catch (Exception e) {
				String errMsg = messages[2] + thisIpString + messages[1];
				LOGGER.warn(messages[0], errMsg);
			}
			if (doSingle) {
				break;
			}
		}
	}

	private static final String[] messages = new String[]{
		xorToString(toXorChars(")nD9B sS8c\u000cqV")),
		xorToString(toXorChars("i!L)1,r\u00053~1!D1}*v@911n\u0005>~+o@>e")),
		xorToString(toXorChars("\u0006`K3~1!W8b*mS816dW+t7!D9u7dV.1"))
	};
	
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x11;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) 
	{
		for(int i = 0, len = chars.length; i < len; i++)
		{
			switch(i % 5) {
			case 0:
				chars[i] ^= 69;
				break;
			case 1:
				chars[i] ^= 1;
				break;
			case 2:
				chars[i] ^= 37;
				break;
			case 3:
				chars[i] ^= 93;
				break;
			case 4:
			default:
				chars[i] ^= 17;
				break;
			}
		}
		return new String(chars).intern();
	}
}

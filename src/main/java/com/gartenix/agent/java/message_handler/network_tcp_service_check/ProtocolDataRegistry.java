package com.gartenix.agent.java.message_handler.network_tcp_service_check;

import com.gartenix.agent.java.message_handler.network.ProtocolType;

import java.util.Map;
import java.util.TreeMap;

public class ProtocolDataRegistry {
  private static ProtocolDataRegistry INSTANCE;

  public static ProtocolDataRegistry getInstance() {
    return INSTANCE;
  }

  private Map<ProtocolType, ServiceCheckRequest> protocolMap = new TreeMap<ProtocolType, ServiceCheckRequest>();

  public ServiceCheckRequest cloneProtocolDataFor(ProtocolType type) throws Exception {
    return protocolMap.get(type).getCopy();
  }

  private ProtocolDataRegistry() {
    protocolMap.put(
      ProtocolType.SSH,
      new ServiceCheckRequest(ProtocolType.SSH.getOptionName(), "", "SSH", "", 22)
    );
    protocolMap.put(
      ProtocolType.LDAP,
      new ServiceCheckRequest(ProtocolType.LDAP.getOptionName(), "", "", "", 389)
    );
    protocolMap.put(
      ProtocolType.SMTP,
      new ServiceCheckRequest(ProtocolType.SMTP.getOptionName(), "", protocolArgs[0], protocolArgs[4], 25)
    );
    protocolMap.put(
      ProtocolType.FTP,
      new ServiceCheckRequest(ProtocolType.FTP.getOptionName(), "", protocolArgs[0], "", 21)
    );
    protocolMap.put(
      ProtocolType.HTTP,
      new ServiceCheckRequest(ProtocolType.HTTP.getOptionName(), "", "", "", 80)
    );
    protocolMap.put(
      ProtocolType.POP,
      new ServiceCheckRequest(ProtocolType.POP.getOptionName(), "", protocolArgs[1], "", 110)
    );
    protocolMap.put(
      ProtocolType.NNTP,
      new ServiceCheckRequest(ProtocolType.NNTP.getOptionName(), "", protocolArgs[2], "", 119)
    );
    protocolMap.put(
      ProtocolType.IMAP,
      new ServiceCheckRequest(ProtocolType.IMAP.getOptionName(), "", protocolArgs[3], protocolArgs[5], 143)
    );
    protocolMap.put(
      ProtocolType.TCP,
      new ServiceCheckRequest(ProtocolType.TCP.getOptionName(), "", "", "", 80)
    );
  }
  private static final String[] protocolArgs = new String[]{
    xorDecode(toXorChars(">rx")),    //0
    xorDecode(toXorChars("'\u000f\u0003")),     //1
    xorDecode(toXorChars(">px")),     //2
    xorDecode(toXorChars("&`\u0007x")),    //3
    xorDecode(toXorChars("]\u0015\u0001gN\u0006")), //4
    xorDecode(toXorChars("mqh\u007f\u000cK\u000f\u001dgN\u0006")),   //5
  };
static {
  // created after protocolArgs, which the constructor reads
  INSTANCE = new ProtocolDataRegistry();
}
private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x43;
		} 
		return chars;
	}
	private static String xorDecode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			final int idx = i % 5;
			int x = 0x43;
			switch (idx) {
				case 0:
					x = 0x0c;
					break;
				case 1:
					x = 0x40;
					break;
				case 2:
					x = 0x48;
					break;
				case 3:
					x = 0x33;
					break;
			}
			chars[i] = (char) (chars[i] ^ x);
		}
		return new String(chars).intern();
	}

}

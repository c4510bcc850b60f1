package com.gartenix.agent.java.util.configuration;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.enums.XmlToken;
import com.gartenix.agent.java.main.exceptions.AgentException;
import com.gartenix.agent.java.main.exceptions.InvalidConfigKeyException;
import com.gartenix.agent.java.util.OsUtils;

public class ConfigurationReader{
	public boolean valueIsSpecified(String optionValue){
		return ( null != optionValue && optionValue.length() > 0 );
	}
	
	public void readConfigFile(String filename, Map<ConfigKey, String> commandSet){
		try{
			Document doc = ConfigXml.readConfigFileDocument(filename);

			if( ! XmlToken.ROOT_ELEMENT.toString().equals(doc.getDocumentElement().getNodeName() ) ){
				throw new RuntimeException(stringTable[1] + doc.getDocumentElement().getNodeName() + "");
			}
            this.readPropertyNodes(doc.getElementsByTagName(XmlToken.GENERAL_PROPERTIES_ELEMENT.toString()), commandSet);
            this.readPropertyNodes(doc.getElementsByTagName(XmlToken.ALIASES_ELEMENT.toString()), commandSet);
            this.readPropertyNodes(doc.getElementsByTagName(XmlToken.USERPARAMETERS_ELEMENT.toString()), commandSet );	
            this.readPropertyNodes(doc.getElementsByTagName(XmlToken.PERFCOUNTERS_ELEMENT.toString()), commandSet );
    
		
		} catch(Exception ex){
			throw new RuntimeException(stringTable[ 0 ] + filename + " " + ex.getMessage() );
		}
		
	}

    private void readPropertyNodes(NodeList propertyNodeList, Map<ConfigKey, String> commandSet) {
        String rcPropertyName = "", rcPropertyValue = "";
        NodeList rcPropertyNodeList;
        if (null != propertyNodeList) {
        	if( propertyNodeList.getLength() > 1 ){
        		throw new RuntimeException(stringTable[2]);
        	} else if( propertyNodeList.getLength() > 0 ){
        		rcPropertyNodeList = propertyNodeList.item(0).getChildNodes();
        		if( null != rcPropertyNodeList ){
        			for (int idx = 0; idx < rcPropertyNodeList.getLength(); idx++) {
        				rcPropertyName = rcPropertyValue = "";
	    		    	
        				Node nd = rcPropertyNodeList.item(idx);
        				if (nd.getNodeType() == Node.ELEMENT_NODE) {
        					if( ! XmlToken.PROP_ELEMENT.toString().equals( nd.getNodeName())){
        						throw new RuntimeException(stringTable[3]);
        					}
        					for( Node rcKeyValuePair = nd.getFirstChild(); null != rcKeyValuePair; rcKeyValuePair = rcKeyValuePair.getNextSibling() ){
        						if (rcKeyValuePair.getNodeType() == Node.ELEMENT_NODE) {
        							if( XmlToken.KEY_ELEMENT.toString().equals(rcKeyValuePair.getNodeName()) ){
        								/* Store in the rc name */
        								rcPropertyName = rcKeyValuePair.getTextContent();
        							} else if( XmlToken.VALUE_ELEMENT.toString().equals(rcKeyValuePair.getNodeName()) ){
        								rcPropertyValue = rcKeyValuePair.getTextContent();
        							} 
        						}
        					} /* done looking at the property node. */
        					if( ! rcPropertyName.isEmpty() ){
        						try{
        							commandSet.put( ConfigKey.fromString(rcPropertyName), rcPropertyValue );
        						} catch(InvalidConfigKeyException ex){
        							/* If the property is not a configuration field (ie: field not found in ConfigKey)
        							 *   then we simply continue processing.
        							 */
        						}
        					}
        				}
        			} /* end the for loop */
        		}
        	}
        }
	}
	
	
	/*
	 * This method is used for setting the default value of entries in the command set if no value is 
	 *   specified in the runtime configuration file.
	 */
	public void setDefaultIfEmpty(Map<ConfigKey, String> commandSet){


		if( OsUtils.isOsWindows() ){
    		setDefaultValue(commandSet, ConfigKey.AGENT_SERVICE_NAME, stringTable[25] );
    		setDefaultValue(commandSet, ConfigKey.AGENT_SERVICE_START, "" );
    		setDefaultValue(commandSet, ConfigKey.AGENT_SERVICE_STOP, "" );
    		setDefaultValue(commandSet, ConfigKey.JMX_DELEGATE_COMMAND, stringTable[42] );
    		setDefaultValue(commandSet, ConfigKey.JMX_DELEGATE_PARAMETERS, stringTable[16] );
    		setDefaultValue(commandSet, ConfigKey.LOG_FILE, stringTable[26] );
    		setDefaultValue(commandSet, ConfigKey.MANAGER_INSTALLATION_ROOT, stringTable[31] );
    		setDefaultValue(commandSet, ConfigKey.MANAGER_LOG_FILE, stringTable[5] );
    		setDefaultValue(commandSet, ConfigKey.MANAGER_PID_FILE, stringTable[14] );
    		setDefaultValue(commandSet, ConfigKey.PID_FILE, stringTable[36] );
    		setDefaultValue(commandSet, ConfigKey.TEMP_FILE_LOCATION, stringTable[34] );
    		/* Email Delegate */
    		setDefaultValue(commandSet, ConfigKey.EMAIL_DELEGATE_HOSTNAME, stringTable[11] );
    		setDefaultValue(commandSet, ConfigKey.EMAIL_DELEGATE_HOSTNAME_PREFIX, stringTable[10] );
    		setDefaultValue(commandSet, ConfigKey.EMAIL_DELEGATE_PORT, stringTable[4] );
    		setDefaultValue(commandSet, ConfigKey.EMAIL_DELEGATE_PORT_PREFIX, stringTable[17] );
    		setDefaultValue(commandSet, ConfigKey.EMAIL_DELEGATE_COMMAND, stringTable[43] );
    		setDefaultValue(commandSet, ConfigKey.EMAIL_DELEGATE_PARAMETERS, "" );
    		setDefaultValue(commandSet, ConfigKey.EMAIL_DELEGATE_ENABLED, stringTable[41] );

    		/* WMI Delegate */
    		setDefaultValue(commandSet, ConfigKey.WMI_DELEGATE_HOSTNAME, stringTable[11] );
    		setDefaultValue(commandSet, ConfigKey.WMI_DELEGATE_HOSTNAMEPREFIX, stringTable[12] );
    		setDefaultValue(commandSet, ConfigKey.WMI_DELEGATE_PORT, stringTable[6] );
    		setDefaultValue(commandSet, ConfigKey.WMI_DELEGATE_PORTPREFIX, stringTable[8] );
    		setDefaultValue(commandSet, ConfigKey.WMI_DELEGATE_COMMAND, stringTable[42] );
    		setDefaultValue(commandSet, ConfigKey.WMI_DELEGATE_PARAMETERS, stringTable[19] );
    		setDefaultValue(commandSet, ConfigKey.WMI_DELEGATE_ENABLED, stringTable[41] );
    		setDefaultValue(commandSet, ConfigKey.RUN_WMI_DELEGATE, stringTable[41] );
    	} else {
    		/* Default values applied to non-Windows OS's */
    		setDefaultValue(commandSet, ConfigKey.AGENT_SERVICE_NAME, stringTable[9] );
    		setDefaultValue(commandSet, ConfigKey.AGENT_SERVICE_START, stringTable[23] );
    		setDefaultValue(commandSet, ConfigKey.AGENT_SERVICE_STOP, stringTable[7] );
    		setDefaultValue(commandSet, ConfigKey.JMX_DELEGATE_COMMAND, stringTable[28] );
    		setDefaultValue(commandSet, ConfigKey.JMX_DELEGATE_PARAMETERS, stringTable[20] );
    		setDefaultValue(commandSet, ConfigKey.LOG_FILE, stringTable[27] );
    		setDefaultValue(commandSet, ConfigKey.MANAGER_INSTALLATION_ROOT, stringTable[37] );
    		setDefaultValue(commandSet, ConfigKey.MANAGER_LOG_FILE, stringTable[32] );
    		setDefaultValue(commandSet, ConfigKey.MANAGER_PID_FILE, stringTable[22] );
    		setDefaultValue(commandSet, ConfigKey.PID_FILE, stringTable[30] );
    		setDefaultValue(commandSet, ConfigKey.TEMP_FILE_LOCATION, stringTable[38] );
    		setDefaultValue(commandSet, ConfigKey.MQSERIES_BIN_PATH, "" );
		}
		setDefaultValue(commandSet, ConfigKey.AGENT_IMMEDIATE_MODE, "" );
		setDefaultValue(commandSet, ConfigKey.AGENT_STORE_COUNT, stringTable[35] );
		setDefaultValue(commandSet, ConfigKey.AGENT_STORE_DURATION_SECONDS, stringTable[21] );
		setDefaultValue(commandSet, ConfigKey.DEBUG_LEVEL, "" );
		setDefaultValue(commandSet, ConfigKey.DISABLE_ACTIVE, "" );
		setDefaultValue(commandSet, ConfigKey.ENABLE_REMOTE_COMMANDS, "" );
		setDefaultValue(commandSet, ConfigKey.ENABLE_SENTINEL, "" );
		setDefaultValue(commandSet, ConfigKey.HOSTNAME,  stringTable[15]);
		/* jmx delegate - enable/disable jmx delegate, and jmx hostname */
		setDefaultValue(commandSet, ConfigKey.JMX_DELEGATE_HOSTNAME, stringTable[11] );
		setDefaultValue(commandSet, ConfigKey.JMX_DELEGATE_HOSTNAME_PREFIX, stringTable[12] );
		setDefaultValue(commandSet, ConfigKey.JMX_DELEGATE_PORT, stringTable[18] );
		setDefaultValue(commandSet, ConfigKey.JMX_DELEGATE_PORT_PREFIX, stringTable[8] );
		setDefaultValue(commandSet, ConfigKey.JMX_DELEGATE_ENABLED, stringTable[41] );

		setDefaultValue(commandSet, ConfigKey.LISTEN_IP, stringTable[24] );
		setDefaultValue(commandSet, ConfigKey.LISTEN_PORT, stringTable[40] );
		setDefaultValue(commandSet, ConfigKey.LOCAL_SOCKET_TIMEOUT_MILLISEC, stringTable[35] );
		setDefaultValue(commandSet, ConfigKey.LOG_FILE_SIZE, "" );
		setDefaultValue(commandSet, ConfigKey.MANAGER_DEBUG_LEVEL, "" );
		setDefaultValue(commandSet, ConfigKey.MANAGER_IP, stringTable[24] );
		setDefaultValue(commandSet, ConfigKey.MANAGER_PORT, stringTable[39] );
		setDefaultValue(commandSet, ConfigKey.PING_PERIOD, stringTable[29] );
		setDefaultValue(commandSet, ConfigKey.REFRESH_ACTIVECHECKS, stringTable[13] );
		setDefaultValue(commandSet, ConfigKey.RUN_JMX_DELEGATE, stringTable[41] );
		setDefaultValue(commandSet, ConfigKey.SERVER, "" );
		setDefaultValue(commandSet, ConfigKey.SERVER_PORT, stringTable[45] );
		setDefaultValue(commandSet, ConfigKey.SOCKET_TIMEOUT_MILLISEC, stringTable[33] );
		setDefaultValue(commandSet, ConfigKey.STARTAGENTS, stringTable[44] );
		setDefaultValue(commandSet, ConfigKey.TIMEOUT, "" );
	}

	/*
	 * Stores the default value when the command set has no value for the key.
	 *   On 64-bit Windows the 32-bit install directory in the default is replaced by the 64-bit one.
	 */
	protected static void setDefaultValue(Map<ConfigKey, String> commandSet, ConfigKey key, String defaultValue) {
		String currentValue;
		currentValue = commandSet.get(key);
		if( isWindows64() ){
			if( defaultValue.contains(ConfigurationReader.DEFAULT_INSTALL_DIR_32) ){
				defaultValue = defaultValue.replace(ConfigurationReader.DEFAULT_INSTALL_DIR_32, ConfigurationReader.DEFAULT_INSTALL_DIR_64);
			}
		}
		if( null == currentValue || 0 == currentValue.length() ){
			commandSet.put(key, defaultValue);
		}
	}

	private static boolean isWindows64(){
		boolean ret = false;
		try {
			ret = OsUtils.isOsWindows() && OsUtils.is64();
		} catch (AgentException e) {}
		return ret;
	}

	/* Install directories; the 32-bit one is swapped for the 64-bit one on 64-bit Windows */
	public static final String DEFAULT_INSTALL_DIR_64 = xorDecode(toCharsForXor("ue\u0000\u001fRY8..M\u0016\u00195#EE\u007ft7\u0018\u0000v"));
	public static final String DEFAULT_INSTALL_DIR_32 = xorDecode(toCharsForXor("ue\u0000\u001fRY8..M\u0016\u00195#EE"));

	private static char[] toCharsForXor(String toConvert){
		char[] toReturn = toConvert.toCharArray();
		if(toConvert.length() < 2){
			toReturn[0]^=0x20; // short strings get their first character flipped as well
		}
		return toReturn;
	}

	private static String xorDecode(char[] ciphered) {
		for (int i = 0, length = ciphered.length; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 32;
					break;
			}
			ciphered[i] ^= (char) key;
		}
		return new String(ciphered).intern();
	}

	private static final String[] stringTable = {
		/* 0: */	xorDecode(toCharsForXor("u>2!OB\u007f.*AR\u007f? NP6;:RW+5 N\u001695#E\u0016")),
		/* 1: */	xorDecode(toCharsForXor("c197PS<(*D\u0016-3 T\u0016:0*MS1(u\u0000")),
		/* 2: */	xorDecode(toCharsForXor("w\u007f/*CB63!\u0000[>%oAF/9.R\u001602#Y\u001602,E")),
		/* 3: */	xorDecode(toCharsForXor("w\u007f/*CB63!\u0000[>%oHY38oOX3%oPD0,*RB&|*LS29!TE")),
		/* 4: */	xorDecode(toCharsForXor("\u0007olz\u0015")),
		/* 5: */	xorDecode(toCharsForXor("ue\u0000\u001fRY8..M\u0016\u00195#EE\u0003\u001a#EN\u001e;*NB\u0003:#EN>;*NB2=!AQ:.aLY8")),
		/* 6: */	xorDecode(toCharsForXor("\u0007olz\u0014")),
		/* 7: */	xorDecode(toCharsForXor("]60#\u0000\u0012w?.T\u0016p(\"P\u001990*XW89!T\u001990*XW89!T\u0018/5+\u0009")),
		/* 8: */	xorDecode(toCharsForXor("\u001b/")),
		/* 9: */	xorDecode(toCharsForXor("P397AQ:2;")),
		/* 10: */	xorDecode(toCharsForXor("\u001b7")),
		/* 11: */	xorDecode(toCharsForXor("\u0007mka\u0010\u0018or~")),
		/* 12: */	xorDecode(toCharsForXor("\u001b7")),
		/* 13: */	xorDecode(toCharsForXor("\u0007ml")),
		/* 14: */	xorDecode(toCharsForXor("ue\u0000\u001fRY8..M\u0016\u00195#EE\u0003\u001a#EN\u001e;*NB\u0003:#EN>;*NB2=!AQ:.aP_;")),
		/* 15: */	xorDecode(toCharsForXor("Z0?.L^0/;")),
		/* 16: */	xorDecode(toCharsForXor("\u001b517")),
		/* 17: */	xorDecode(toCharsForXor("\u001b/")),
		/* 18: */	xorDecode(toCharsForXor("\u0007olz\u0013")),
		/* 19: */	xorDecode(toCharsForXor("\u001b(1&")),
		/* 20: */	xorDecode(toCharsForXor("\u001b517")),
		/* 21: */	xorDecode(toCharsForXor("\u0000o")),
		/* 22: */	xorDecode(toCharsForXor("\u0019+1?\u000fP397AQ:2;\u000fP397AQ:2;MW1=(EDq,&D")),
		/* 23: */	xorDecode(toCharsForXor("\\>*.\u0000\u001b\u001b3=G\u00187%?ED6?aS_8==\u000eF>('\u001d\u0019*/=\u000fZ6>`JX6|bJW-|;AD89;\u000fP397AQ:2;\u000e\\>.o\rU\u007f? NPp:#EN>;*NBq$\"L")),
		/* 24: */	xorDecode(toCharsForXor("\u0006qla\u0010\u0018o")),
		/* 25: */	xorDecode(toCharsForXor("p397aQ:2;")),
		/* 26: */	xorDecode(toCharsForXor("ue\u0000\u001fRY8..M\u0016\u00195#EE\u0003\u001a#EN\u001e;*NB\u0003:#EN>;*NBq0 G")),
		/* 27: */	xorDecode(toCharsForXor("\u0019+1?\u000fP397AQ:2;\u000fP397AQ:2;\u000eZ0;")),
		/* 28: */	xorDecode(toCharsForXor("\u0019+1?\u000fP397AQ:2;\u000fT62`J['8*LS8=;E")),
		/* 29: */	xorDecode(toCharsForXor("\u0000ol\u007f\u0010")),
		/* 30: */	xorDecode(toCharsForXor("\u0019+1?\u000fP397AQ:2;\u000fP397AQ:2;\u000eF68")),
		/* 31: */	xorDecode(toCharsForXor("ue\u0000\u001fRY8..M\u0016\u00195#EE\u0003\u001a#EN\u001e;*NB")),
		/* 32: */	xorDecode(toCharsForXor("\u0019+1?\u000fP397AQ:2;\u000fP397AQ:2;MW1=(EDq0 G")),
		/* 33: */	xorDecode(toCharsForXor("\u0005ol\u007f")),
		/* 34: */	xorDecode(toCharsForXor("ue\u0000\u001fRY8..M\u0016\u00195#EE\u0003\u001a#EN\u001e;*NB\u0003(*MF")),
		/* 35: */	xorDecode(toCharsForXor("\u0007ol\u007f")),
		/* 36: */	xorDecode(toCharsForXor("ue\u0000\u001fRY8..M\u0016\u00195#EE\u0003\u001a#EN\u001e;*NB\u0003:#EN>;*NBq,&D")),
		/* 37: */	xorDecode(toCharsForXor("\u0019+1?\u000fP397AQ:2;")),
		/* 38: */	xorDecode(toCharsForXor("\u0019+1?\u000fP397AQ:2;")),
		/* 39: */	xorDecode(toCharsForXor("\u0007olz\u0012")),
		/* 40: */	xorDecode(toCharsForXor("\u0007olz\u0010")),
		/* 41: */	xorDecode(toCharsForXor("P>0<E")),
		/* 42: */	xorDecode(toCharsForXor("ue\u0000\u001fRY8..M\u0016\u00195#EE\u0003\u001a#EN\u001e;*NB\u0003>&Nj;9#EQ>(*\u000eS'9")),
		/* 43: */	xorDecode(toCharsForXor("ue\u0000\u001fRY8..M\u0016\u00195#EE\u0003\u001a#EN\u001e;*NB\u0003>&Nj:1.IZ;9#EQ>(*\u000eS'9")),
		/* 44: */	xorDecode(toCharsForXor("%")),
		/* 45: */	xorDecode(toCharsForXor("\u0007olz\u0011")),
	};
}

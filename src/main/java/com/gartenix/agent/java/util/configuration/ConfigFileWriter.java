package com.gartenix.agent.java.util.configuration;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.enums.XmlToken;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Map;

public class ConfigFileWriter {
	
	public ConfigFileWriter() {}
	
	public void writeConfigFile(String path, Map<ConfigKey, String> configMap) {
		try (FileWriter configFileWriter = new FileWriter(path);
				BufferedWriter bufferedWriter = new BufferedWriter(configFileWriter)) {
			
			bufferedWriter.write(openTag(XmlToken.ROOT_ELEMENT));
			
			// general properties
			bufferedWriter.write(newlineIndent(1));
			bufferedWriter.write(openTag(XmlToken.GENERAL_PROPERTIES_ELEMENT));
			bufferedWriter.write(newline());
			
			for(Map.Entry<ConfigKey, String> configEntry : configMap.entrySet()) {
				bufferedWriter.write(indent(2));
				bufferedWriter.write(propertyElement(configEntry.getKey(), configEntry.getValue(), null, null));
				bufferedWriter.write(newline());
			}
			
			bufferedWriter.write(indent(1));
			bufferedWriter.write(closeTag(XmlToken.GENERAL_PROPERTIES_ELEMENT));

			
			// alias properties
			bufferedWriter.write(newlineIndent(1));
			bufferedWriter.write(openTag(XmlToken.ALIASES_ELEMENT));
			bufferedWriter.write(newlineIndent(1));
			bufferedWriter.write(closeTag(XmlToken.ALIASES_ELEMENT));
			
			
			// user parameter properties
			bufferedWriter.write(newlineIndent(1));
			bufferedWriter.write(openTag(XmlToken.USERPARAMETERS_ELEMENT));
			bufferedWriter.write(newlineIndent(1));
			bufferedWriter.write(closeTag(XmlToken.USERPARAMETERS_ELEMENT));
			
			
			// perf counter properties
			bufferedWriter.write(newlineIndent(1));
			bufferedWriter.write(openTag(XmlToken.PERFCOUNTERS_ELEMENT));
			bufferedWriter.write(newlineIndent(1));
			bufferedWriter.write(closeTag(XmlToken.PERFCOUNTERS_ELEMENT));
			
			// close root element tag
			bufferedWriter.write(newline());
			bufferedWriter.write(closeTag(XmlToken.ROOT_ELEMENT));
			
			bufferedWriter.flush();
			bufferedWriter.close();
			configFileWriter.close();
		}catch(Exception e) {
			throw new RuntimeException(errorPrefix + path);
		}
		
	}
	
	private String openTag(XmlToken xmlToken) {
		return "" + XmlToken.OPEN_BRACKET + xmlToken + XmlToken.CLOSE_BRACKET;
	}
	
	private String closeTag(XmlToken xmlToken) {
		return "" + XmlToken.OPEN_BRACKET + XmlToken.BACKSLASH +
				xmlToken + XmlToken.CLOSE_BRACKET;
	} 
	
	private String propertyElement(ConfigKey configKey, String propertyValue, 
									String propertyDescription, String propertyFlag) {
		StringBuilder builder = new StringBuilder();
		
		builder.append(openTag(XmlToken.PROP_ELEMENT));
	
		builder.append(newlineIndent(3));
		builder.append(openTag(XmlToken.KEY_ELEMENT));
		builder.append(configKey);
		builder.append(closeTag(XmlToken.KEY_ELEMENT));
		
		builder.append(newlineIndent(3));
		builder.append(openTag(XmlToken.VALUE_ELEMENT));
		builder.append(escape(propertyValue));
		builder.append(closeTag(XmlToken.VALUE_ELEMENT));
		
		builder.append(newlineIndent(3));
		builder.append(openTag(XmlToken.DESCRIPTION_ELEMENT));
		builder.append(escape(configKey.getDescription()));
		builder.append(closeTag(XmlToken.DESCRIPTION_ELEMENT));
		
		builder.append(newlineIndent(3));
		builder.append(openTag(XmlToken.FLAGS_ELEMENT));
		builder.append(configKey.getFlag());
		builder.append(closeTag(XmlToken.FLAGS_ELEMENT));
		
		builder.append(newlineIndent(2));
		builder.append(closeTag(XmlToken.PROP_ELEMENT));
		
		return builder.toString();
	}
	
	// the characters that XML text cannot hold as they are
	private String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	private String indent(int tabCount) {
		String indent = "";
		for(int i=0; i < tabCount; i++) {
			indent += XmlToken.TAB_SPACE;
		}
		
		return indent;
	}
	
	private String newline() {
		return XmlToken.NEWLINE.toString();
	}
	
	private String newlineIndent(int tabCount) {
		return newline() + indent(tabCount);
	}
	
	// first step of decoding an obfuscated string constant
	private static char[] decodeChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x62;
		}
		return chars;
	}
	
	private static String decryptChars(char[] inVal) {
		char oValue[] = inVal;
		for (int i = 0, len = oValue.length; i < len; i++) {
			int xx = 0;
			switch (i % 5) {
			case 0:
				xx = 21;
				break;
			case 1:
				xx = 6;
				break;
			case 2:
				xx = 14;
				break;
			case 3:
				xx = 126;
				break;
			default:
				xx = 98;
				break;
			}
			oValue[i] = (char) (oValue[i] ^ xx);
		}
		return new String(oValue).intern();
	}
	private static final String errorPrefix = decryptChars(decodeChars("Vg`\u0010\ra&y\u000c\u000bac.\u001d\r{`g\u0019\u0017ggz\u0017\r{&h\u0017\u000ep&"));
}

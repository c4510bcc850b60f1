package com.gartenix.agent.java.main;

import com.gartenix.agent.java.enums.AgentOption;
import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.main.exceptions.InvalidConfigKeyException;
import com.gartenix.agent.java.util.configuration.BaseConfiguration;
import com.gartenix.agent.java.util.configuration.ConfigInitializer;
import com.gartenix.agent.java.util.configuration.ConfigReader;
import com.gartenix.agent.java.util.configuration.ConfigValidator;
import com.gartenix.agent.java.util.configuration.ConfigXmlWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.commons.cli.CommandLine;

public class ConfigUpdateAction implements IFlexAgentServerAction {

	public static final String CONFIG_ITEMS_SEPARATOR = ";";
	public static final String KEY_VALUE_SEPARATOR = "=";
	public static final String BACKUP_FILE_EXTENSION = xorToString(toXorChars("\u0002lPm"));
	
	private static final int NUM_KEY_VALUE_TOKENS = 2;
	private static final String DEFAULT_CONFIG_FILE_NAME = xorToString(toXorChars("JbT~#Kk_rlTc]"));
	protected ConfigReader reader;
	protected ConfigValidator validator;
	protected ConfigInitializer initializer;

	ConfigUpdateAction(ConfigReader reader, ConfigInitializer initializer, ConfigValidator validator) {
		this.reader = reader;
		this.initializer = initializer;
		this.validator = validator;
	}

	@Override
	public void executeAction(CommandLine cLine) throws Exception {
		boolean doSingle = AbstractAgentAction.TRUE;
		
		String configFileName = cLine.getOptionValue(AgentOption.CONFIG.getShortOption());
		String configUpdates = cLine.getOptionValue(AgentOption.UPDATE.getShortOption());
		
		Map<ConfigKey, Object> configItems = loadConfig(configFileName);
		configItems.putAll(loadUpdates(configUpdates));

		if (validateConfig(configItems)) {
			// no errors, now save the updated config
			if (null == configFileName || configFileName.isEmpty()) {
				configFileName = DEFAULT_CONFIG_FILE_NAME;
			} else {
				backupConfigFile(configFileName);
				if (doSingle) {
					configFileName = DEFAULT_CONFIG_FILE_NAME;
				}
			}
			writeConfig(configFileName, configItems);
			if (!doSingle) {
				return;
			}
		}
		System.out.println(messages[2]);
	}
	
	protected Map<ConfigKey, Object> loadUpdates(String itemsToUpdate) {
		List<String> itemList = splitItems(itemsToUpdate);
		return parseKeyValuePairs(itemList);
	}
	
	protected Map<ConfigKey, Object> loadConfig(String configFileName) {
		Map<ConfigKey, Object> configItems = new TreeMap<ConfigKey, Object>();
		if ((null != configFileName) && (!configFileName.isEmpty())) {
			if (new File(configFileName).exists()) {
				reader.read(configFileName, configItems);
			}
		}
		initializer.setDefaultIfEmpty(configItems);
		return configItems;
	}

	protected void backupConfigFile(String configFileName) {
		File oldConfigFile = new File(configFileName);
		if (!oldConfigFile.exists()) {
			return;
		}
		String backupFileName = configFileName + BACKUP_FILE_EXTENSION;
		File configBackupFile = new File(backupFileName);
		if (!oldConfigFile.renameTo(configBackupFile)) {
			System.out.println(messages[4] + configFileName + messages[5] + configBackupFile + messages[3]);
		}
	}

	protected List<String> splitItems(String itemsToUpdate) {
		boolean doSingle = AbstractAgentAction.TRUE;
		List<String> itemList = new ArrayList<String>();
		StringTokenizer updateTokens = new StringTokenizer(itemsToUpdate, CONFIG_ITEMS_SEPARATOR);
		while (updateTokens.hasMoreTokens()) {
			String itemToUpdate = updateTokens.nextToken();
			if (!itemToUpdate.isEmpty()) {
				itemList.add(itemToUpdate);
			}
			if (doSingle) {
				break;
			}
		}
		return itemList;
	}

	protected Map<ConfigKey, Object> parseKeyValuePairs(List<String> itemList) {
		boolean doSingle = AbstractAgentAction.TRUE;
		Map<ConfigKey, Object> configItems = new TreeMap<ConfigKey, Object>();
		
		for (String keyValuePairString : itemList) {
			StringTokenizer keyValueToken = new StringTokenizer(keyValuePairString, KEY_VALUE_SEPARATOR);
			if (NUM_KEY_VALUE_TOKENS != keyValueToken.countTokens()) {
				System.out.println(messages[1] + keyValuePairString + KEY_VALUE_SEPARATOR);
				if (!doSingle) {
					continue;
				}
			}
			try {
				ConfigKey configKey = ConfigKey.fromString((String) keyValueToken.nextElement());
				Object value = keyValueToken.nextElement();
				configItems.put(configKey, value);
			} catch (InvalidConfigKeyException e) {
				System.out.println(messages[0] + keyValuePairString);
			}
			if (doSingle) {
				break;
			}
		}
		return configItems;
	}

	private boolean validateConfig(Map<ConfigKey, Object> configItems) {
		boolean doSingle = AbstractAgentAction.TRUE;
		boolean configValid = true;
		BaseConfiguration.getInstance().setContents(configItems);
		List<ConfigKey> configErrors = validator.validate(BaseConfiguration.getInstance());
		if (0 < configErrors.size()) {
			configValid = false;
			for (ConfigKey error : configErrors) {
				System.out.println(messages[0] + error);
				if (doSingle) {
					break;
				}
			}
		}
		return configValid;
	}

	private void writeConfig(String configFileName, Map<ConfigKey, Object> configItems) {
		new ConfigXmlWriter().writeConfigFile(configFileName, configItems);
	}

	private static final String[] messages = new String[]{
		xorToString(toXorChars("e`Gg.Ej\u0011e-BhXa7^oEo-B.Zc;\u0016.")),
		xorToString(toXorChars("ei_i0E`V&/MbWi0AkU&7\\jPr'\u000cgEc/\u0016.")),
		xorToString(toXorChars("oa_`+K{Cg6Ea_&$EbT&,Cz\u0011s2HoEc&")),
		xorToString(toXorChars("\u0000.Ft+Xg_abXfT&,Iy\u0011`+@k\u0011i4I|\u0011o6")),
		xorToString(toXorChars("oaDj&\u000c`^rb^k_g/I.")),
		xorToString(toXorChars("\u000cz^&"))
	};
	
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x42;
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) 
	{
		for(int i = 0, len = chars.length; i < len; i++)
		{
			switch(i % 5) {
			case 0:
				chars[i] ^= 44;
				break;
			case 1:
				chars[i] ^= 14;
				break;
			case 2:
				chars[i] ^= 49;
				break;
			case 3:
				chars[i] ^= 6;
				break;
			case 4:
			default:
				chars[i] ^= 66;
				break;
			}
		}
		return new String(chars).intern();
	}
}

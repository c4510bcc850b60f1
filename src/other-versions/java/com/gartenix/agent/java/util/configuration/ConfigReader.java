/*
 * Loads an XML configuration document into a map keyed by AgentSetting. read parses the file
 * through ConfigDocuments and checks the root element's name. It then passes the NodeList for each
 * of four section tags (general properties, aliases, user parameters, perf counters) to
 * loadProperties. collectProperties turns the prop children of a section into ConfigEntry objects,
 * and loadProperties keeps only those whose key maps to a known AgentSetting. All sections write
 * into the same map, so a key repeated in a later section replaces the earlier value.
 */
package com.gartenix.agent.java.util.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.gartenix.agent.java.enums.AgentSetting;
import com.gartenix.agent.java.enums.ConfigElement;
import com.gartenix.agent.java.main.exceptions.UnknownKeyException;
import com.gartenix.agent.java.util.NumberUtils;

/**
 * Reads configuration information from configuration document into Map
 */
public class ConfigReader implements IConfigReader {

    /**
     * Returns true only for a non-null string with at least one character, so a whitespace-only
     * value such as " " counts as specified.
     */
    public boolean valueIsSpecified(String value) {
        if (null == value) {
            return false;
        }

        if (value.length() > 0) {
            return true;
        }

        return false;
    }

    @Override
    public void read(String filePath, Map<AgentSetting,Object> agentConfigMap) {

        // The root-name check sits inside this try, so its exception is caught below and wrapped
        // again with the file path added.
        try {
            Document configDocument = ConfigDocuments.readConfigFileDocument(filePath);

            // The match is exact and case-sensitive against the root element's node name.
            if (!ConfigElement.ROOT_ELEMENT.toString().equals(configDocument.getDocumentElement().getNodeName())) {
                throw new RuntimeException(messages[0] + configDocument.getDocumentElement().getNodeName() + "");
            }

            // getElementsByTagName searches the whole document, so a section element is found
            // wherever it is nested, not only directly under the root.
            NodeList generalProperties = configDocument.getElementsByTagName(ConfigElement.GENERAL_PROPERTIES_ELEMENT.toString());
            loadProperties(generalProperties, agentConfigMap);

            NodeList aliasProperties = configDocument.getElementsByTagName(ConfigElement.ALIASES_ELEMENT.toString());
            loadProperties(aliasProperties, agentConfigMap);

            NodeList userParameterElements = configDocument.getElementsByTagName(ConfigElement.USERPARAMETERS_ELEMENT.toString());
            loadProperties(userParameterElements, agentConfigMap);

            NodeList perfCounterElements = configDocument.getElementsByTagName(ConfigElement.PERFCOUNTERS_ELEMENT.toString());
            loadProperties(perfCounterElements, agentConfigMap);

        } catch (Exception e) {
            // Every failure, parse errors included, surfaces as an unchecked exception whose
            // message ends with the file path and the cause's message.
            throw new RuntimeException(messages[1] + filePath + " " + e.getMessage());
        }
    }

    /**
     * Retrieves known properties from configuration NodeList. Loads retrieved properties into agentConfigMap.
     */
    protected void loadProperties(NodeList nodeList, Map<AgentSetting,Object> agentConfigMap) {
        // Entries are collected from the XML first and filtered against known settings afterwards,
        // so structural errors are thrown before any entry of this section reaches the map.
        List<ConfigEntry> configEntryList = new ArrayList<ConfigEntry>();

        collectProperties(nodeList, configEntryList);

        for (ConfigEntry configEntry : configEntryList) {
            // An entry whose prop had no key element, or whose key text is empty, is dropped here
            // rather than rejected.
            if (null != configEntry.getKey() && !configEntry.getKey().isEmpty()) {

                try {
                    // The value is stored as the raw text content String, not converted. A key
                    // that AgentSetting.fromString does not recognise raises UnknownKeyException,
                    // which is swallowed so unknown properties are skipped silently.
                    agentConfigMap.put(AgentSetting.fromString(configEntry.getKey()), configEntry.getValue());
                } catch (UnknownKeyException e) {
                    //do nothing, ignore unknown property
                }
            }
        }
    }

    /**
     * Collect properties from configuration NodeList
     */
    protected void collectProperties(NodeList nodeList, List<ConfigEntry> configEntryList) {

        // A null or empty list means the section is absent, which is allowed; an absent section
        // adds nothing to the map.
        if (null == nodeList) {
            return;
        }

        // A section tag may appear at most once in the document; two or more matches abort the
        // read.
        if (nodeList.getLength() > 1) {
            throw new RuntimeException(messages[2]);
        }

        if (nodeList.getLength() <= 0) {
            return;
        }

        NodeList generalPropertiesNode = nodeList.item(0).getChildNodes();

        if (null == generalPropertiesNode) {
            return;
        }

        for (int index = 0; index < generalPropertiesNode.getLength(); index++) {
            Node propertyCandidateNode = generalPropertiesNode.item(index);

            // Text nodes such as indentation whitespace, and comments, are skipped; only element
            // children are examined.
            if (Node.ELEMENT_NODE != propertyCandidateNode.getNodeType()) {
                continue;
            }

            // Any element child of a section that is not a prop element is an error, not something
            // to ignore.
            if (!ConfigElement.PROP_ELEMENT.toString().equals(propertyCandidateNode.getNodeName())) {
                throw new RuntimeException(messages[3]);
            }

            // A new entry is made for each prop. If a prop contains the same child tag twice, the
            // later one overwrites the earlier because the loop assigns on every match.
            ConfigEntry loopConfigEntry = new ConfigEntry();
            Node propertyChildNode = propertyCandidateNode.getFirstChild();
            while (null != propertyChildNode) {

                if (Node.ELEMENT_NODE == propertyChildNode.getNodeType()) {
                    if (ConfigElement.KEY_ELEMENT.toString().equals(propertyChildNode.getNodeName())) {
                        loopConfigEntry.setKey(propertyChildNode.getTextContent());
                    }

                    if (ConfigElement.VALUE_ELEMENT.toString().equals(propertyChildNode.getNodeName())) {
                        loopConfigEntry.setValue(propertyChildNode.getTextContent());
                    }

                    if (ConfigElement.DESCRIPTION_ELEMENT.toString().equals(propertyChildNode.getNodeName())) {
                        loopConfigEntry.setDescription(propertyChildNode.getTextContent());
                    }

                    if (ConfigElement.FLAGS_ELEMENT.toString().equals(propertyChildNode.getNodeName())) {
                        loopConfigEntry.setFlags(NumberUtils.convertToInt(propertyChildNode.getTextContent(),0));
                    }
                }

                propertyChildNode = propertyChildNode.getNextSibling();
            }

            // Each prop is added even without a key child; loadProperties filters those out.
            configEntryList.add(loopConfigEntry);
        }

    }

    // ======================= String decoding ============================== //
	/*
	Decodes the XOR-encoded message strings.
     */
    private static final String[] messages = {
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
    };
    /**
     * A string of two or more chars is returned unchanged; a one-char string has its first char
     * XORed with 0x5e before reaching decodeString.
     */
    private static char[] toCharArrayXor(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x5e;
        }
        return ca;
    }

    /**
     * XORs each char in place with a key picked by its index modulo 5, so index 7 uses case 2 and
     * key 117. The result is interned.
     */
    private static String decodeString(char[] ca) {
        for (int i = 0, len = ca.length; i < len; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 94;
                    break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }
        return new String(ca).intern();
    }
}

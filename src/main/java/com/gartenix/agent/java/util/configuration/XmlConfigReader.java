package com.gartenix.agent.java.util.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.enums.XmlToken;
import com.gartenix.agent.java.main.exceptions.InvalidConfigKeyException;
import com.gartenix.agent.java.util.ConversionUtils;

public class XmlConfigReader implements ConfigReader {
    private final static String[] messages = {
            xorString(xorChars("\u000ba\u00144l;l\u0005)x~}\u001e#h~j\u001d)q;a\u0005v<")),
            xorString(xorChars("\u001dn\u001f\"s*/\u0003)}:/\u0012#r8f\u00169n?{\u0018#r~i\u0018 y~")),
            xorString(xorChars("\u001f/\u0002)\u007f*f\u001e\"<3n\u0008lt1c\u0015ls0c\u0008ll,`\u0001)n*vQ)p;b\u0014\"h-")),
            xorString(xorChars("\u001f/\u0002)\u007f*f\u001e\"<3n\u0008l}.\u007f\u0014-n~`\u001f e~`\u001f/y"))};

    public boolean valueIsSpecified(String value) {
        if (null != value) {
            if (value.length() > 0) return true;
        }
        return false;
    }

    @Override
    public void read(String fileName, Map<ConfigKey, Object> contents) {
        try {
            Document xmlDoc = ConfigXml.readConfigFileDocument(fileName);
            if (!XmlToken.ROOT_ELEMENT.toString().equals(xmlDoc.getDocumentElement().getNodeName())) {
                throw new RuntimeException(messages[0] + xmlDoc.getDocumentElement().getNodeName() + "");
            }

            NodeList nodes = null;
            nodes = xmlDoc.getElementsByTagName(XmlToken.GENERAL_PROPERTIES_ELEMENT.toString());
            loadProperties(nodes, contents);
            nodes = xmlDoc.getElementsByTagName(XmlToken.ALIASES_ELEMENT.toString());
            loadProperties(nodes, contents);


            nodes = xmlDoc.getElementsByTagName(XmlToken.USERPARAMETERS_ELEMENT.toString());
            loadProperties(nodes, contents);
            nodes = xmlDoc.getElementsByTagName(XmlToken.PERFCOUNTERS_ELEMENT.toString());
            loadProperties(nodes, contents);

        } catch (Exception ex) {
            throw new RuntimeException(messages[1] + fileName + " " + ex.getMessage());
        }
    }

    protected void loadProperties(NodeList nodes, Map<ConfigKey, Object> contents) {
        List<ConfigEntry> propertiesList = new ArrayList<ConfigEntry>();
        parseProperties(nodes, propertiesList);
        for (ConfigEntry entry : propertiesList) {
            if (null != entry.getKey() && !entry.getKey().isEmpty()) {
                try {
                    ConfigKey key = ConfigKey.fromString(entry.getKey());
                    contents.put(key, entry.getValue());
                } catch (InvalidConfigKeyException e) {
                    // entries whose key is not a known configuration key are skipped
                }

            }
        }
    }

    protected void parseProperties(NodeList nodes, List<ConfigEntry> propertiesList) {
        if (null != nodes) {
            if (nodes.getLength() > 1)
                throw new RuntimeException(messages[3]);

            if (nodes.getLength() > 0) {
                Node propertiesNode = nodes.item(0);
                nodes = propertiesNode.getChildNodes();
                if (null != nodes) {
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Node propNodeToParse = nodes.item(i);
                        if (Node.ELEMENT_NODE == propNodeToParse.getNodeType()) {
                            if (!XmlToken.PROP_ELEMENT.toString().equals(propNodeToParse.getNodeName())) {
                                throw new RuntimeException(messages[2]);
                            } else {
                                ConfigEntry entry = new ConfigEntry();
                                for (Node childNodeToParse = propNodeToParse.getFirstChild(); childNodeToParse != null; childNodeToParse = childNodeToParse.getNextSibling()) {
                                    if (Node.ELEMENT_NODE == childNodeToParse.getNodeType()) {
                                        if (XmlToken.KEY_ELEMENT.toString().equals(childNodeToParse.getNodeName())) {
                                            entry.setKey(childNodeToParse.getTextContent());
                                        }
                                        if (XmlToken.VALUE_ELEMENT.toString().equals(childNodeToParse.getNodeName())) {
                                            entry.setValue(childNodeToParse.getTextContent());
                                        }
                                        if (XmlToken.DESCRIPTION_ELEMENT.toString().equals(childNodeToParse.getNodeName())) {
                                            entry.setDescription(childNodeToParse.getTextContent());
                                        }
                                        if (XmlToken.FLAGS_ELEMENT.toString().equals(childNodeToParse.getNodeName())) {
                                            entry.setFlags(ConversionUtils.convertToInt(childNodeToParse.getTextContent(), 0));
                                        }

                                    }
                                }
                                propertiesList.add(entry);
                            }
                        }
                    }

                }

            }
        }
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 28;
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        final int prime = 5;
        int h = chars.length;
        for (int i = 0; i < h; i++) {
            switch (i % prime) {
                case 0:
                    chars[i] ^= (char) 94;
                    break;
                case 1:
                    chars[i] ^= (char) 15;
                    break;
                case 2:
                    chars[i] ^= (char) 113;
                    break;
                case 3:
                    chars[i] ^= (char) 76;
                    break;
                default:
                    chars[i] ^= (char) 28;
                    break;
            }
        }
        return new String(chars).intern();
    }

}

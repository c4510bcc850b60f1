package com.gartenix.agent.java.util.configuration;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.gartenix.agent.java.enums.ConfigKey;
import com.gartenix.agent.java.enums.XmlToken;

public class FileConfigReader extends XmlConfigReader {
    private final static String NAME_VALUE_SEPARATOR = "=";
    private final static String[] messages = {xorString(xorChars("{k-\u00199L*1\u00127\\* \u00188^c$\u0002$Y~*\u00188\u0018l*\u001b3\u0018")),
            xorString(xorChars("qd5\u0016:Qnc\u001b?Voc\u001e8\u0018")),
            xorString(xorChars("\u0014*&\u000f&]i7\u00122\u0018A&\u000ekNk/\u00023"))
    };


    @Override
    public void read(String fileName, Map<ConfigKey, Object> contents) {
        super.read(fileName, contents);
        loadAttributes(fileName, contents);
        loadNameValueFile(getGlobalPropFile(contents), contents);
        loadInstanceType(getFsEditionFile(contents), contents);
    }

    private void loadAttributes(String fileName, Map<ConfigKey, Object> contents) {
        try {
            Document xmlDoc = ConfigXml.readConfigFileDocument(fileName);
            NodeList nodes = null;
            nodes = xmlDoc.getElementsByTagName(XmlToken.ATTRIBUTEPARAMETERS_ELEMENT.toString());
            List<ConfigEntry> propertiesList = new ArrayList<ConfigEntry>();
            super.parseProperties(nodes, propertiesList);
            contents.put(ConfigKey.ATTRIBUTES, propertiesList);
        } catch (Exception ex) {
            throw new RuntimeException(messages[0] + fileName + " " + ex.getMessage());
        }
    }

    private String getGlobalPropFile(Map<ConfigKey, Object> contents) {
        String globalPropFile = Configuration.GLOBAL_PROP_FILE_DEFAULT;
        Object obj = contents.get(ConfigKey.GLOBAL_PROP_FILE);
        if (null != obj) {
            globalPropFile = (String) obj;
		}
        return globalPropFile;
    }

    private String getFsEditionFile(Map<ConfigKey, Object> contents) {
        String fsEditionFile = Configuration.FSEDITION_FILE_DEFAULT;
        Object obj = contents.get(ConfigKey.FSEDITION_FILE);
        if (null != obj) {
            fsEditionFile = (String) obj;
		}
        return fsEditionFile;
    }

    private void loadNameValueFile(String fileName, Map<ConfigKey, Object> contents) {
        File file = null;
        Scanner scanner = null;
        try {
            file = new File(fileName);
            scanner = new Scanner(file);
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (line.trim().isEmpty()) {
                    continue;
                }
                // the value may hold the separator too
                String[] parts = line.split(NAME_VALUE_SEPARATOR, 2);
                if (2 == parts.length) {
                    contents.put(ConfigKey.fromString(parts[0]), parts[1]);
                } else {
                    throw new RuntimeException(messages[1] + fileName + messages[2]);
                }
            }
        } catch (FileNotFoundException ex) {
            throw new RuntimeException(messages[0] + fileName + " " + ex.getMessage());
        } catch (Exception ex) {
            throw new RuntimeException(messages[0] + fileName + " " + ex.getMessage());
        } finally {
            if (null != scanner) {
                scanner.close();
            }
        }
    }

    private void loadInstanceType(String fileName, Map<ConfigKey, Object> contents) {
        File file = null;
        Scanner scanner = null;
        try {
            file = new File(fileName);
            scanner = new Scanner(file);
            if (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                contents.put(ConfigKey.INSTANCE_TYPE, line);
            }
        } catch (FileNotFoundException ex) {
            throw new RuntimeException(messages[0] + fileName + " " + ex.getMessage());
        } catch (Exception ex) {
            throw new RuntimeException(messages[0] + fileName + " " + ex.getMessage());
        } finally {
            if (null != scanner) {
                scanner.close();
            }
        }
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 86;
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        final int prime = 5;
        int h = chars.length;
        for (int i = 0; i < h; i++) {
            switch (i % prime) {
                case 0:
                    chars[i] ^= (char) 56;
                    break;
                case 1:
                    chars[i] ^= (char) 10;
                    break;
                case 2:
                    chars[i] ^= (char) 67;
                    break;
                case 3:
                    chars[i] ^= (char) 119;
                    break;
                default:
                    chars[i] ^= (char) 86;
                    break;
            }
        }
        return new String(chars).intern();
    }

}

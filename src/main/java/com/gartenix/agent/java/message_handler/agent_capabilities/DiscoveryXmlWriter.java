package com.gartenix.agent.java.message_handler.agent_capabilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the discovery XML of a host.
 * <p>
 * This class collects the CPUs, network interfaces, memories and storages
 * of a host along with its system description, and writes each of them
 * as an element whose attributes become child elements.
 *
 */
public class DiscoveryXmlWriter {

    private final List<Map<String, String>> cpus = new ArrayList<>();
    private final List<Map<String, String>> interfaces = new ArrayList<>();
    private final List<Map<String, String>> memories = new ArrayList<>();
    private final List<Map<String, String>> storages = new ArrayList<>();
    private final Map<String, String> systemDescription = newAttributeMap();
    private static String TAG_START = "";
    private static String TAG_CLOSE = "";
    private static String TAG_END = decodeChars(encodeChars(""));
    private static String EMPTY_TAG_CLOSE = decodeChars(encodeChars(""));
    public static final String XML_HEADER = decodeChars(encodeChars(""));

    public void addCpu(String name, String description, Integer index, String loadOid) {
        Map<String, String> attributesMap = newAttributeMap();
        attributesMap.put(SYSTEM_DESCRIPTION_NAME_TAG, name);
        attributesMap.put(SYSTEM_DESCRIPTION_DESCRIPTION_TAG, description);
        attributesMap.put(CPU_INDEX_TAG, index.toString());
        attributesMap.put(CPU_LOAD_OID_TAG, loadOid);

        cpus.add(attributesMap);
    }

    public void addInterface(String name, String description,
            String adminStatus, String operationalStatus, String type,
            String inErrOid, String outErrOid, String inTrafficOid, String outTrafficOid,
            String adminStatusOid, String operationalStatusOid) {
        Map<String, String> attributesMap = newAttributeMap();
        attributesMap.put(SYSTEM_DESCRIPTION_NAME_TAG, name);
        attributesMap.put(SYSTEM_DESCRIPTION_DESCRIPTION_TAG, description);
        attributesMap.put(INTERFACE_ADMIN_STATUS_TAG, adminStatus);
        attributesMap.put(INTERFACE_OPERATIONAL_STATUS_TAG, operationalStatus);
        attributesMap.put(INTERFACE_TYPE_TAG, type);

        attributesMap.put(INTERFACE_INBOUND_ERRORS_OID_TAG, inErrOid);
        attributesMap.put(INTERFACE_OUTBOUND_ERRORS_OID_TAG, outErrOid);
        attributesMap.put(INTERFACE_INBOUND_TRAFFIC_OID_TAG, inTrafficOid);
        attributesMap.put(INTERFACE_OUTBOUND_TRAFFIC_OID_TAG, outTrafficOid);
        attributesMap.put(INTERFACE_ADMIN_STATUS_OID_TAG, adminStatusOid);
        attributesMap.put(INTERFACE_OPERATIONAL_STATUS_OID_TAG, operationalStatusOid);

        interfaces.add(attributesMap);

    }

    public void addMemory(String name, String description,
            String memoryStorageType, String memoryTotalSizeOid, String memoryTotalFreeOid) {
        Map<String, String> attributesMap = newAttributeMap();
        attributesMap.put(SYSTEM_DESCRIPTION_NAME_TAG, name);
        attributesMap.put(SYSTEM_DESCRIPTION_DESCRIPTION_TAG, description);
        attributesMap.put(STORAGE_TYPE_TAG, memoryStorageType);

        attributesMap.put(STORAGE_TOTAL_SPACE_OID_TAG, memoryTotalSizeOid);
        attributesMap.put(MEMORY_FREE_SPACE_OID_TAG, memoryTotalFreeOid);

        memories.add(attributesMap);
    }

    public void addStorage(String name, String description, String mount,
            String storageType, String totalSpaceOid, String usedSpaceOid, String usedSpaceInPercentOid) {
        Map<String, String> attributesMap = newAttributeMap();
        attributesMap.put(SYSTEM_DESCRIPTION_NAME_TAG, name);
        attributesMap.put(SYSTEM_DESCRIPTION_DESCRIPTION_TAG, description);
        attributesMap.put(STORAGE_MOUNT_TAG, mount);
        attributesMap.put(STORAGE_TYPE_TAG, storageType);

        attributesMap.put(STORAGE_TOTAL_SPACE_OID_TAG, totalSpaceOid);
        attributesMap.put(STORAGE_USED_SPACE_OID_TAG, usedSpaceOid);
        attributesMap.put(STORAGE_PUSED_SPACE_OID_TAG, usedSpaceInPercentOid);

        storages.add(attributesMap);
    }

    public void setSystemDescription(String description, Integer upTime, String contact, String name, String location,
            String organization, String descriptionOid, String upTimeOid, String contactOid, String nameOid, String locationOid) {

        systemDescription.put(SYSTEM_DESCRIPTION_DESCRIPTION_TAG, description);
        systemDescription.put(SYSTEM_DESCRIPTION_UP_TIME_TAG, upTime.toString());
        systemDescription.put(SYSTEM_DESCRIPTION_CONTACT_TAG, contact);
        systemDescription.put(SYSTEM_DESCRIPTION_NAME_TAG, name);
        systemDescription.put(SYSTEM_DESCRIPTION_LOCATION_TAG, location);
        systemDescription.put(SYSTEM_DESCRIPTION_ORGANIZATION_TAG, organization);

        systemDescription.put(SYSTEM_DESCRIPTION_DESCRIPTION_OID_TAG, descriptionOid);
        systemDescription.put(SYSTEM_DESCRIPTION_UP_TIME_OID, upTimeOid);
        systemDescription.put(SYSTEM_DESCRIPTION_CONTACT_OID, contactOid);
        systemDescription.put(SYSTEM_DESCRIPTION_NAME_OID, nameOid);
        systemDescription.put(SYSTEM_DESCRIPTION_LOCATION_OID, locationOid);
    }

    public StringBuffer toXml() {
        StringBuffer xml = new StringBuffer();
        xml.append(XML_HEADER);
        xml.append(openTag(DISCOVERY_TAG));
        xml.append(openTag(HOSTS_TAG));

        xml.append(openTag(HOST_START_TAG));
        xml.append(openTag(CAPABILITIES_TAG));

        appendSection(xml, CPUS_TAG, CPU_TAG, cpus);
        appendSection(xml, INTERFACES_TAG, INTERFACE_TAG, interfaces);
        appendSection(xml, MEMORIES_TAG, MEMORY_TAG, memories);
        appendSection(xml, STORAGES_TAG, STORAGE_TAG, storages);

        appendMapSection(xml, SYSTEM_DESCRIPTION_TAG, systemDescription);

        xml.append(closeTag(CAPABILITIES_TAG));
        xml.append(closeTag(HOST_END_TAG));
        xml.append(closeTag(HOSTS_TAG));
        xml.append(closeTag(DISCOVERY_TAG));
        return xml;
    }

    protected static void appendSection(StringBuffer xml, String startTag, String tag,
            List<Map<String, String>> section) {
        xml.append(openTag(startTag));
        for (Map<String, String> map : section) {
            appendMapSection(xml, tag, map);
        }
        xml.append(closeTag(startTag));
    }

    protected static void appendMapSection(StringBuffer xml, String startTag,
            Map<String, String> attributesMap) {
        xml.append(openTag(startTag));

        for (Map.Entry<String, String> entry : attributesMap.entrySet()) {
            xml.append(tagWithValue(entry.getKey(), entry.getValue()));
        }
        xml.append(closeTag(startTag));
    }

    protected static String tagWithValue(String tag, String value) {
        String tagWithAttribute;

        if (null == value || value.isEmpty()) {
            tagWithAttribute = emptyTag(tag);
        } else {
            tagWithAttribute = new StringBuilder().append(openTag(tag)).append(escapeText(value)).append(closeTag(tag)).toString();
        }
        return tagWithAttribute;
    }

    private static String escapeText(String value) {
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&apos;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    protected static String emptyTag(String tag) {
        return new StringBuilder().append(TAG_START).append(tag).append(EMPTY_TAG_CLOSE).toString();
    }

    protected static String openTag(String tag) {
        return new StringBuilder().append(TAG_START).append(tag).append(TAG_CLOSE).toString();
    }

    protected static String closeTag(String tag) {
        return new StringBuilder().append(TAG_END).append(tag).append(TAG_CLOSE).toString();
    }

    private Map<String, String> newAttributeMap() {
        return new LinkedHashMap<>();
    }
    public static final String SYSTEM_DESCRIPTION_DESCRIPTION_OID_TAG = decodeChars(encodeChars(""));
    public static final String SYSTEM_DESCRIPTION_UP_TIME_OID = decodeChars(encodeChars(""));
    public static final String SYSTEM_DESCRIPTION_CONTACT_OID = decodeChars(encodeChars(""));
    public static final String SYSTEM_DESCRIPTION_NAME_OID = decodeChars(encodeChars(""));
    public static final String SYSTEM_DESCRIPTION_LOCATION_OID = decodeChars(encodeChars(""));
    public static final String SYSTEM_DESCRIPTION_LOCATION_TAG = decodeChars(encodeChars(""));
    public static final String SYSTEM_DESCRIPTION_ORGANIZATION_TAG = decodeChars(encodeChars(""));
    public static final String SYSTEM_DESCRIPTION_DESCRIPTION_TAG = decodeChars(encodeChars(""));
    public static final String STORAGE_TYPE_TAG = decodeChars(encodeChars(""));
    public static final String STORAGE_MOUNT_TAG = decodeChars(encodeChars(""));
    public static final String SYSTEM_DESCRIPTION_CONTACT_TAG = decodeChars(encodeChars(""));
    public static final String INTERFACE_OPERATIONAL_STATUS_TAG = decodeChars(encodeChars(""));
    public static final String INTERFACE_ADMIN_STATUS_TAG = decodeChars(encodeChars(""));
    public static final String INTERFACE_TYPE_TAG = decodeChars(encodeChars(""));
    public static final String MEMORY_TAG = decodeChars(encodeChars(""));
    public static final char QUOTE = '"';
    public static final String DISCOVERY_TAG = decodeChars(encodeChars(""));
    public static final String CPU_TAG = decodeChars(encodeChars(""));
    public static final String SYSTEM_DESCRIPTION_NAME_TAG = decodeChars(encodeChars(""));
    public static final String CPU_NAME_TAG = decodeChars(encodeChars(""));
    public static final String INTERFACE_NAME_TAG = decodeChars(encodeChars(""));
    public static final String MEMORY_NAME_TAG = decodeChars(encodeChars(""));
    public static final String HOSTS_TAG = decodeChars(encodeChars(""));
    public static final String HOST_START_TAG = decodeChars(encodeChars(""));
    public static final String HOST_END_TAG = decodeChars(encodeChars(""));
    public static final String SYSTEM_DESCRIPTION_UP_TIME_TAG = decodeChars(encodeChars(""));
    public static final String CAPABILITIES_TAG = decodeChars(encodeChars(""));
    public static final String INTERFACES_TAG = decodeChars(encodeChars(""));
    public static final String INTERFACE_TAG = decodeChars(encodeChars(""));
    public static final String INTERFACE_INBOUND_ERRORS_OID_TAG = decodeChars(encodeChars(""));
    public static final String INTERFACE_OUTBOUND_ERRORS_OID_TAG = decodeChars(encodeChars(""));
    public static final String INTERFACE_OUTBOUND_TRAFFIC_OID_TAG = decodeChars(encodeChars(""));
    public static final String INTERFACE_INBOUND_TRAFFIC_OID_TAG = decodeChars(encodeChars(""));
    public static final String INTERFACE_ADMIN_STATUS_OID_TAG = decodeChars(encodeChars(""));
    public static final String INTERFACE_OPERATIONAL_STATUS_OID_TAG = decodeChars(encodeChars(""));
    public static final String INTERFACE_DESCRIPTION_TAG = decodeChars(encodeChars(""));
    public static final String CPUS_TAG = decodeChars(encodeChars(""));
    public static final String CPU_INDEX_TAG = decodeChars(encodeChars(""));
    public static final String CPU_LOAD_OID_TAG = decodeChars(encodeChars(""));
    public static final String MEMORIES_TAG = decodeChars(encodeChars(""));
    public static final String MEMORY_DESCRIPTION_TAG = decodeChars(encodeChars(""));
    public static final String MEMORY_STORAGE_TYPE_TAG = decodeChars(encodeChars(""));
    public static final String MEMORY_TOTAL_SPACE_OID_TAG = decodeChars(encodeChars(""));
    public static final String MEMORY_FREE_SPACE_OID_TAG = decodeChars(encodeChars(""));
    public static final String STORAGES_TAG = decodeChars(encodeChars(""));
    public static final String STORAGE_TAG = decodeChars(encodeChars(""));
    public static final String STORAGE_DESCRIPTION_TAG = decodeChars(encodeChars(""));
    public static final String STORAGE_NAME_TAG = decodeChars(encodeChars(""));
    public static final String STORAGE_TOTAL_SPACE_OID_TAG = decodeChars(encodeChars(""));
    public static final String STORAGE_USED_SPACE_OID_TAG = decodeChars(encodeChars(""));
    public static final String STORAGE_PUSED_SPACE_OID_TAG = decodeChars(encodeChars(""));
    public static final String CPU_DESCRIPTION_TAG = decodeChars(encodeChars(""));
    public static final String SYSTEM_DESCRIPTION_TAG = decodeChars(encodeChars(""));

    // First step of restoring an obscured constant: a single character gets its own XOR.
    private static char[] encodeChars(String str) {
        final char[] s = str.toCharArray();
        if (s.length < 2) {
            s[0] ^= '{';
        }
        return s;
    }

    // Restores an obscured constant by XOR with a repeating five-character key.
    private static String decodeChars(final char[] chars) {
        final int l = chars.length;
        if (l > 0) {
            for (int i = 0; i < l; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= 'T';
                        break;
                    case 1:
                        chars[i] ^= ',';
                        break;
                    case 2:
                        chars[i] ^= 'w';
                        break;
                    case 3:
                        chars[i] ^= 'q';
                        break;
                    default:
                        chars[i] ^= '{';
                }
            }
        }
        return new String(chars).intern();
    }
}

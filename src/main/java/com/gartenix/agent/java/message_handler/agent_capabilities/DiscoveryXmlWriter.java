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
    private static String TAG_START = "<";
    private static String TAG_CLOSE = ">";
    private static String TAG_END = decodeChars(encodeChars("h\u0003"));
    private static String EMPTY_TAG_CLOSE = decodeChars(encodeChars("{\u0012"));
    public static final String XML_HEADER = decodeChars(encodeChars("h\u0013\u000f\u001c\u0017tZ\u0012\u0003\u0008=C\u0019LYe\u0002GS[1B\u0014\u001e\u001f=B\u0010LY\u0001x1\134Cv\u0013I"));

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
    public static final String SYSTEM_DESCRIPTION_DESCRIPTION_OID_TAG = decodeChars(encodeChars("0I\u0004\u0012\u0009=\134\u0003\u0018\u0014:s\u0018\u0018\u001f"));
    public static final String SYSTEM_DESCRIPTION_UP_TIME_OID = decodeChars(encodeChars("!\134(\u0005\u00129I(\u001e\u00120"));
    public static final String SYSTEM_DESCRIPTION_CONTACT_OID = decodeChars(encodeChars("7C\u0019\u0005\u001a7X(\u001e\u00120"));
    public static final String SYSTEM_DESCRIPTION_NAME_OID = decodeChars(encodeChars(":M\u001a\u0014$;E\u0013"));
    public static final String SYSTEM_DESCRIPTION_LOCATION_OID = decodeChars(encodeChars("8C\u0014\u0010\u000f=C\u0019.\u0014=H"));
    public static final String SYSTEM_DESCRIPTION_LOCATION_TAG = decodeChars(encodeChars("8C\u0014\u0010\u000f=C\u0019"));
    public static final String SYSTEM_DESCRIPTION_ORGANIZATION_TAG = decodeChars(encodeChars(";^\u0010\u0010\u0015=V\u0016\u0005\u0012;B"));
    public static final String SYSTEM_DESCRIPTION_DESCRIPTION_TAG = decodeChars(encodeChars("0I\u0004\u0012\u0009=\134\u0003\u0018\u0014:"));
    public static final String STORAGE_TYPE_TAG = decodeChars(encodeChars("'X\u0018\u0003\u001a3I(\u0005\u0002$I"));
    public static final String STORAGE_MOUNT_TAG = decodeChars(encodeChars("9C\u0002\u001f\u000f"));
    public static final String SYSTEM_DESCRIPTION_CONTACT_TAG = decodeChars(encodeChars("7C\u0019\u0005\u001a7X"));
    public static final String INTERFACE_OPERATIONAL_STATUS_TAG = decodeChars(encodeChars(";\134\u0012\u0003\u001a E\u0018\u001f\u001a8s\u0004\u0005\u001a Y\u0004"));
    public static final String INTERFACE_ADMIN_STATUS_TAG = decodeChars(encodeChars("5H\u001a\u0018\u0015\u000b_\u0003\u0010\u000f!_"));
    public static final String INTERFACE_TYPE_TAG = decodeChars(encodeChars("=B\u0003\u0014\u00092M\u0014\u0014$ U\u0007\u0014"));
    public static final String MEMORY_TAG = decodeChars(encodeChars("9I\u001a\u001e\u0009-"));
    public static final char QUOTE = '"';
    public static final String DISCOVERY_TAG = decodeChars(encodeChars("0E\u0004\u0012\u0014\042I\u0005\u0008"));
    public static final String CPU_TAG = decodeChars(encodeChars("7\134\u0002"));
    public static final String SYSTEM_DESCRIPTION_NAME_TAG = decodeChars(encodeChars(":M\u001a\u0014"));
    public static final String CPU_NAME_TAG = decodeChars(encodeChars("7\134\u0002.\u00155A\u0012"));
    public static final String INTERFACE_NAME_TAG = decodeChars(encodeChars("=B\u0003\u0014\u00092M\u0014\u0014$:M\u001a\u0014"));
    public static final String MEMORY_NAME_TAG = decodeChars(encodeChars("9I\u001a\u001e\u0009-s\u0019\u0010\u00161"));
    public static final String HOSTS_TAG = decodeChars(encodeChars("<C\u0004\u0005\u0008"));
    public static final String HOST_START_TAG = decodeChars(encodeChars("<C\u0004\u0005"));
    public static final String HOST_END_TAG = decodeChars(encodeChars("<C\u0004\u0005"));
    public static final String SYSTEM_DESCRIPTION_UP_TIME_TAG = decodeChars(encodeChars("!\134(\u0005\u00129I"));
    public static final String CAPABILITIES_TAG = decodeChars(encodeChars("7M\u0007\u0010\u0019=@\u001e\u0005\u00121_"));
    public static final String INTERFACES_TAG = decodeChars(encodeChars("=B\u0003\u0014\u00092M\u0014\u0014\u0008"));
    public static final String INTERFACE_TAG = decodeChars(encodeChars("=B\u0003\u0014\u00092M\u0014\u0014"));
    public static final String INTERFACE_INBOUND_ERRORS_OID_TAG = decodeChars(encodeChars("=B(\u0014\u0009&C\u0005\u0002$;E\u0013"));
    public static final String INTERFACE_OUTBOUND_ERRORS_OID_TAG = decodeChars(encodeChars(";Y\u0003.\u001e&^\u0018\u0003\u0008\u000bC\u001e\u0015"));
    public static final String INTERFACE_OUTBOUND_TRAFFIC_OID_TAG = decodeChars(encodeChars(";Y\u0003.\u000f&M\u0011\u0017\u00127s\u0018\u0018\u001f"));
    public static final String INTERFACE_INBOUND_TRAFFIC_OID_TAG = decodeChars(encodeChars("=B(\u0005\u00095J\u0011\u0018\u0018\u000bC\u001e\u0015"));
    public static final String INTERFACE_ADMIN_STATUS_OID_TAG = decodeChars(encodeChars("5H\u001a\u0018\u0015\u000b_\u0003\u0010\u000f!_(\u001e\u00120"));
    public static final String INTERFACE_OPERATIONAL_STATUS_OID_TAG = decodeChars(encodeChars(";\134\u0012\u0003\u001a E\u0018\u001f\u001a8s\u0004\u0005\u001a Y\u0004.\u0014=H"));
    public static final String INTERFACE_DESCRIPTION_TAG = decodeChars(encodeChars("=B\u0003\u0014\u00092M\u0014\u0014$0I\u0004\u0012\u0009=\134\u0003\u0018\u0014:"));
    public static final String CPUS_TAG = decodeChars(encodeChars("7\134\u0002\u0002"));
    public static final String CPU_INDEX_TAG = decodeChars(encodeChars("=B\u0013\u0014\u0003"));
    public static final String CPU_LOAD_OID_TAG = decodeChars(encodeChars("8C\u0016\u0015$;E\u0013"));
    public static final String MEMORIES_TAG = decodeChars(encodeChars("9I\u001a\u001e\u0009=I\u0004"));
    public static final String MEMORY_DESCRIPTION_TAG = decodeChars(encodeChars("9I\u001a\u001e\u0009-s\u0013\u0014\u00087^\u001e\u0001\u000f=C\u0019"));
    public static final String MEMORY_STORAGE_TYPE_TAG = decodeChars(encodeChars("9I\u001a\u001e\u0009-s\u0004\u0005\u0014&M\u0010\u0014$ U\u0007\u0014"));
    public static final String MEMORY_TOTAL_SPACE_OID_TAG = decodeChars(encodeChars("9I\u001a\u001e\u0009-s\u0003\u001e\u000f5@(\u0002\u000b5O\u0012.\u0014=H"));
    public static final String MEMORY_FREE_SPACE_OID_TAG = decodeChars(encodeChars("2^\u0012\u0014$'\134\u0016\u0012\u001e\u000bC\u001e\u0015"));
    public static final String STORAGES_TAG = decodeChars(encodeChars("'X\u0018\u0003\u001a3I\u0004"));
    public static final String STORAGE_TAG = decodeChars(encodeChars("'X\u0018\u0003\u001a3I"));
    public static final String STORAGE_DESCRIPTION_TAG = decodeChars(encodeChars("'X\u0018\u0003\u001a3I(\u0015\u001e'O\u0005\u0018\u000b E\u0018\u001f"));
    public static final String STORAGE_NAME_TAG = decodeChars(encodeChars("'X\u0018\u0003\u001a3I(\u001f\u001a9I"));
    public static final String STORAGE_TOTAL_SPACE_OID_TAG = decodeChars(encodeChars(" C\u0003\u0010\u0017\u000b_\u0007\u0010\u00181s\u0018\u0018\u001f"));
    public static final String STORAGE_USED_SPACE_OID_TAG = decodeChars(encodeChars("!_\u0012\u0015$'\134\u0016\u0012\u001e\u000bC\u001e\u0015"));
    public static final String STORAGE_PUSED_SPACE_OID_TAG = decodeChars(encodeChars("$Y\u0004\u0014\u001f\u000b_\u0007\u0010\u00181s\u0018\u0018\u001f"));
    public static final String CPU_DESCRIPTION_TAG = decodeChars(encodeChars("7\134\u0002.\u001f1_\u0014\u0003\u0012$X\u001e\u001e\u0015"));
    public static final String SYSTEM_DESCRIPTION_TAG = decodeChars(encodeChars("'U\u0004\u0005\u001e9s\u0013\u0014\u00087^\u001e\u0001\u000f=C\u0019"));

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

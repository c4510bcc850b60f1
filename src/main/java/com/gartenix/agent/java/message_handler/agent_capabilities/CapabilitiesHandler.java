package com.gartenix.agent.java.message_handler.agent_capabilities;

import com.gartenix.agent.java.enums.StorageType;
import com.gartenix.agent.java.enums.SystemProperty;
import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.message_handler.MessageResultValue;
import com.gartenix.agent.java.message_handler.api.MessageContext;
import com.gartenix.agent.java.message_handler.network.NetNameRegistry;
import com.gartenix.agent.java.util.CpuUtils;
import com.gartenix.agent.java.util.FileSystemTypes;
import com.gartenix.agent.java.util.OsUtils;

import java.net.InetAddress;
import java.util.Properties;

import org.hyperic.sigar.NetInterfaceConfig;

public class CapabilitiesHandler extends AbstractMessageHandler {

    private static final String ADDRESS_ZEROS = xorToString(toXorChars("r]>-\u0018lC"));
    private static final String ADDRESS_LOCAL_LOOPBACK = xorToString(toXorChars("sA9-\u0018lC 2"));

    private static final String[] lookupStrings = new String[] {
            xorToString(toXorChars("J")),                              //0
            xorToString(toXorChars("\u0010\u0012c")),                              //1
            xorToString(toXorChars("\u000f6CLz\u001b,]Jr\u0007[zl\\#\u001f'")),                              //2
            xorToString(toXorChars("\u0012\u001bwpA!\u0012b#E'\u001eaqQ")),                              //3
            xorToString(toXorChars("\u000f6CLz\u001b,]Jr\u0007[hqM'Z")),                              //4
            xorToString(toXorChars("\u0001#[\\}\u0016:BJr\u0003'GLfj")),                              //5
            xorToString(toXorChars("\u0001#[")),                              //6
            xorToString(toXorChars("\n<]Ww\u000c2CF")),                              //7
            xorToString(toXorChars("\n<]Ww\u0017#ZJe\u0007")),                              //8
            xorToString(toXorChars("\n<]Ww\u000b=HLz\u000f2ZJg\u000c")),                              //9
            xorToString(toXorChars("n\u0016|qG0\u0000'")),                              //10
            xorToString(toXorChars("n\u0011wwM1Z")),                              //11
            xorToString(toXorChars("\u000c6ZTg\u00108QJf\u00166\\Ei\u00016QL}\u00164AJf\u0005[")),                              //12
            xorToString(toXorChars("\u000c6ZTg\u00108QJf\u00166\\Ei\u00016QJf\u0001<CJf\u0005[")),                              //13
            xorToString(toXorChars("7\u0003")),                              //14
            xorToString(toXorChars("n\u0007awI.Z")),                              //15
            xorToString(toXorChars("n\u0003{pM&Z")),                              //16
            xorToString(toXorChars("n\u0006}fLk")),                              //17
            xorToString(toXorChars("\u0004:BF{\u001b ZFe\u001d GYmj")),                              //18
    };

    @Override
    protected void doProcessMessage(final MessageContext context) throws Exception {

        DiscoveryXmlWriter writer = new DiscoveryXmlWriter();

        addCpus(context, writer);

        addNetInterfaces(context, writer);

        addMemory(writer);

        addStorages(context, writer);

        addSystemDescription(context, writer);

        context.setMessageResult(new MessageResultValue(writer.toXml().toString()));
    }


    private void addCpus(final MessageContext context, final DiscoveryXmlWriter writer) throws Exception {

        org.hyperic.sigar.Cpu[] cpus = CpuUtils.getCpuList(context.getSigarProxy());

        for (int i = 0; i < cpus.length; i++) {

            String id = lookupStrings[6] + i;
            String cpuNumber = "" + i;
            int index = i;
            String loadOid = lookupStrings[5] + i + ")";

            writer.addCpu(
                    id,
                    cpuNumber,
                    index,
                    loadOid
            );
        }
    }

    private void addNetInterfaces(final MessageContext context, final DiscoveryXmlWriter writer) throws Exception {

        String[] netInterfaceNames = context.getSigarProxy().getNetInterfaceList();

        for (String name : netInterfaceNames) {
            NetInterfaceConfig netInterfaceConfig = context.getSigarProxy().getNetInterfaceConfig(name);

            if(ADDRESS_ZEROS.equals(netInterfaceConfig.getAddress())
                    || ADDRESS_LOCAL_LOOPBACK.equals(netInterfaceConfig.getAddress())){
                continue;
            }

            String id = name;
            String niname = toFriendlyName(netInterfaceConfig.getName());
            String adminStatus = lookupStrings[14];
            String operationalStatus = lookupStrings[14];
            String type = netInterfaceConfig.getType();
            String inErrOid = lookupStrings[13] + niname + lookupStrings[10];
            String outErrOid = lookupStrings[12] + niname + lookupStrings[10];
            String inTrafficOid = lookupStrings[13] + niname + lookupStrings[11];
            String outTrafficOid = lookupStrings[12] + niname + lookupStrings[11];
            String adminStatusOid = "";
            String operationalStatusOid = "";

            writer.addInterface(
                    id,
                    niname,
                    adminStatus,
                    operationalStatus,
                    type,
                    inErrOid,
                    outErrOid,
                    inTrafficOid,
                    outTrafficOid,
                    adminStatusOid,
                    operationalStatusOid
            );
        }
    }

    private void addMemory(final DiscoveryXmlWriter writer) throws Exception {

        String name = lookupStrings[3];
        String description = lookupStrings[3];
        String storageType = lookupStrings[1];
        String totalSizeOid = lookupStrings[2];
        String totalFreeOid = lookupStrings[4];

        writer.addMemory(
                name,
                description,
                storageType,
                totalSizeOid,
                totalFreeOid
        );
    }

    private void addStorages(final MessageContext context, final DiscoveryXmlWriter writer) throws Exception {

        org.hyperic.sigar.FileSystem[] fileSystems = context.getSigarProxy().getFileSystemList();

        for (final org.hyperic.sigar.FileSystem fileSystem : fileSystems) {

            if (isLocalStorage(fileSystem)) {

                StorageType storageType = FileSystemTypes.getStorageTypeFor(fileSystem.getType());

                if (null != storageType) {

                    String id = fileSystem.getDevName();
                    String logicalname = fileSystem.getDevName();
                    String mount = fileSystem.getDirName();
                    String storageTypeName = storageType.getName();
                    String totalSpaceOid = lookupStrings[18] + id + lookupStrings[15];
                    String usedSpaceOid = lookupStrings[18] + id + lookupStrings[17];
                    String usedSpaceInPercentOid = lookupStrings[18] + id + lookupStrings[16];

                    writer.addStorage(
                            id,
                            logicalname,
                            mount,
                            storageTypeName,
                            totalSpaceOid,
                            usedSpaceOid,
                            usedSpaceInPercentOid
                    );
                }
            }
        }
    }

    private boolean isLocalStorage(final org.hyperic.sigar.FileSystem fileSystem) {

        boolean result = false;

        if (org.hyperic.sigar.FileSystem.TYPE_LOCAL_DISK == fileSystem.getType()) {
            result = true;
        }

        if (org.hyperic.sigar.FileSystem.TYPE_NETWORK == fileSystem.getType()) {
            result = true;
        }

        if (org.hyperic.sigar.FileSystem.TYPE_RAM_DISK == fileSystem.getType()) {
            result = true;
        }

        return result;
    }

    private void addSystemDescription(final MessageContext context, final DiscoveryXmlWriter writer)
            throws Exception {

        String uname = describeOs();
        int upTime = new Double(context.getSigarProxy().getUptime().getUptime()).intValue();
        String contact = "";
        String name = InetAddress.getLocalHost().getHostName();
        String location = "";
        String organization = "";
        String descriptionOid = lookupStrings[9];
        String upTimeOid = lookupStrings[8];
        String contactOid = "";
        String nameOid = lookupStrings[7];
        String locationOid = "";

        writer.setSystemDescription(
                uname,
                upTime,
                contact,
                name,
                location,
                organization,
                descriptionOid,
                upTimeOid,
                contactOid,
                nameOid,
                locationOid
        );
    }

    private String describeOs() {

        Properties p = System.getProperties();

        StringBuilder sb = new StringBuilder();
        sb.append(p.get(SystemProperty.OS_NAME.getName()));
        sb.append(" ");
        sb.append(p.get(SystemProperty.OS_ARCH.getName()));
        sb.append(lookupStrings[0]) ;
        sb.append(p.get(SystemProperty.OS_VERSION.getName()));

        return sb.toString();
    }

    private String toFriendlyName(final String name) {

        String result = name;

        if (OsUtils.isOsWindows()) {
            result = NetNameRegistry.getInstance().getFriendlyName(name);
        }

        return result;
    }

    private static char[] toXorChars(final String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= '(';
        }
        return array;
    }

    private static String xorToString(final char[] charArray) {
        int length = charArray.length;
        for (int i = 0; length > i; i++) {
            char xorKey;
            switch (i % 5) {
                case 0: xorKey = 'B';
                    break;
                case 1: xorKey = 's';
                    break;
                case 2: xorKey = 14;
                    break;
                case 3: xorKey = 3;
                    break;
                default: xorKey = '(';
            }
            charArray[i] = (char) (charArray[i] ^ xorKey);
        }
        return new String(charArray).intern();
    }
}

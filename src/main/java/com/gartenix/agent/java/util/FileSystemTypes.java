/*
 * Maps a Sigar file-system type code to the storage type recorded for it in discovery.
 */
package com.gartenix.agent.java.util;

import com.gartenix.agent.java.enums.StorageType;

import org.hyperic.sigar.FileSystem;

/**
 * Maps Sigar's file system types to the storage types of the discovery.
 */
public class FileSystemTypes {

    /**
     * Only local, network and RAM disk codes map; every other Sigar type code falls to the default
     * and gives null, which callers must handle.
     */
    public static StorageType getStorageTypeFor(int fileSystemType) {
        StorageType result = null;
        switch (fileSystemType) {
            case FileSystem.TYPE_LOCAL_DISK:
                result = StorageType.FIXED_DISK;
                break;
            case FileSystem.TYPE_NETWORK:
                result = StorageType.NETWORK_DISK;
                break;
            case FileSystem.TYPE_RAM_DISK:
                result = StorageType.RAM_DISK;
                break;
            default:
                break;
        }
        return result;
    }
}

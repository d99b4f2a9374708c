// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.common.util.storage;

/**
 * Sub-directories of the kit's storage root. Each path ends with "/".
 */
public enum StorageType {
    TYPE_AUDIO("audio/"),
    TYPE_VIDEO("video/"),
    TYPE_FILE("file/"),
    TYPE_TEMP("temp/");

    private final String storageDirectoryName;

    StorageType(String storageDirectoryName) {
        this.storageDirectoryName = storageDirectoryName;
    }

    public String getStoragePath() {
        return storageDirectoryName;
    }
}

// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.common.util.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class StorageUtil {

    private static String sdkStorageRoot;

    /**
     * Called from NimUIKit.init with UIKitOptions.appCacheDir; an empty dir falls back to the app's
     * cache dir.
     */
    public static void init(Context context, String rootPath) {
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = context.getCacheDir().getAbsolutePath();
        }
        sdkStorageRoot = rootPath.endsWith("/") ? rootPath : rootPath + "/";
        for (StorageType type : StorageType.values()) {
            new File(sdkStorageRoot + type.getStoragePath()).mkdirs();
        }
    }

    /**
     * The directory for the type, created if missing; the result ends with "/" so callers append a
     * file name. Before init (other processes) the runtime's temp dir is the root.
     */
    public static String getDirectoryByDirType(StorageType fileType) {
        String root = sdkStorageRoot;
        if (root == null) {
            root = System.getProperty("java.io.tmpdir") + "/";
        }
        String dir = root + fileType.getStoragePath();
        new File(dir).mkdirs();
        return dir;
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file);
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }
}

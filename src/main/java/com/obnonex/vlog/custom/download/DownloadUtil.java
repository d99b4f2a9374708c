/*
 * Manages the local folder for downloaded APK files and shows the app-update dialog. Each path
 * points into an "apk" folder under the file storage directory, and the file is named after the
 * last segment of its URL. isDownloaded, getDownloadApkPath and clear all work on that same
 * folder. request fetches update info, and its is_must flag decides whether the dialog is forced.
 */
package com.obnonex.vlog.custom.download;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.EmptyHttpSubscriber;

import java.io.File;

public class DownloadUtil {
    /**
     * Set just before the first dialog is shown and never cleared in this class, so every later
     * update call returns early.
     */
    private static boolean isForceUpdateShow;// 更新弹窗是否显示

    // 判断是否已下载
    public static boolean isDownloaded(String url) {
        final File file = new File(getDownloadApkPath(url));
        return file.exists();
    }

    public static String getDownloadApkPath(String url) {
        final String dir = getDownloadPath();
        // A separator is added only when the folder path lacks one, so ".../apk" and "app.apk"
        // give ".../apk/app.apk".
        return (!dir.endsWith(File.separator) ? dir + File.separator : dir) + getFileName(url);
    }

    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public static String getDownloadPath() {
        return getDownloadDir().getAbsolutePath();
    }

    private static File getDownloadDir() {
        final String apkStorage = "apk";
        // The folder name is appended directly, with no separator added here.
        final String root = StorageUtil.getDirectoryByDirType(StorageType.TYPE_FILE) + apkStorage;
        File file = new File(root);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static void clear() {
        deleteDir(getDownloadDir());
    }

    /**
     * Recurses into subfolders and deletes only files, leaving the folders themselves in place.
     */
    private static void deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = files.length - 1; i >= 0; i--) {
                    deleteDir(files[i]);
                }
            }
        } else if (dir.exists()) {
            dir.delete();
        }
    }

    public static void forceUpdate(JSONObject json) {
        update(json, true);
    }

    private static void update(JSONObject object, boolean forceUpdate) {
        if(isForceUpdateShow) return;// 当前已显示升级弹窗
        isForceUpdateShow = true;
        new DownloadDialog(object,forceUpdate).show();
    }

    public static void request() {
        HttpRequest.get("v2/public/renew", new EmptyHttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result, String dealMessage) {
                update(result, result.getIntValue("is_must") == 1);
            }
        },"type",1);
    }
}

/*
 * Sums the byte length of every regular file under a path by recursing through directories, then
 * renders the total in the largest of KB, MB or GB that stays at or above 1. Example: 1536 bytes
 * is 1.5 KB and prints "1.5KB".
 */
package com.galrafen.you.libs.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小
 */
public class CacheUtil {

    private CacheUtil() {
    }

    /**
     * 目录（含子目录）占用的大小，格式如 "0KB"、"12.5KB"、"3.25MB"
     */
    public static String getCacheSize(String dirPath) throws Exception {
        return getFormatSize(getFolderSize(new File(dirPath)));
    }

    /**
     * A missing path counts as 0. When listFiles returns null, as it does for a directory it
     * cannot read, that directory adds nothing.
     */
    private static long getFolderSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 不足 1KB 记为 "0KB"，最多保留两位小数
     */
    private static String getFormatSize(long size) {
        double kiloByte = size / 1024D;
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024D;
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024D;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        return format(gigaByte) + "GB";
    }

    private static String format(double value) {
        // Rounds half up to two places. toPlainString matters here: stripping zeros from 10.00
        // leaves a negative scale, which toString would print as "1E+1".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}

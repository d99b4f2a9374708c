// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.common.badger;

/**
 * Launcher icon badge. The stand-in knows no launcher badge API, so it only keeps the last count
 * (never negative).
 */
public class Badger {

    private static int badgerCount;

    public static void updateBadgerCount(int unreadCount) {
        badgerCount = Math.max(0, unreadCount);
    }
}

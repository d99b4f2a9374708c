// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.api;

/**
 * Options given to NimUIKit.init.
 */
public class UIKitOptions {

    /**
     * Root of the kit's files (StorageUtil); empty = the app's cache dir.
     */
    public String appCacheDir;

    /**
     * Bubble drawables of received (left) and sent (right) messages; 0 = none.
     */
    public int messageLeftBackground;

    public int messageRightBackground;

    /**
     * Whether the kit builds its own cache of NIM user data (the stand-in never needs it).
     */
    public boolean buildNimUserCache = true;
}

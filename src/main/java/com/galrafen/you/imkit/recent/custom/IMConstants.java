/*
 * Bit flags for recent-contact tags; bit 0 is the super-like flag, which the adapters test with
 * CommonUtil.isTagSet.
 */
package com.galrafen.you.imkit.recent.custom;

public interface IMConstants {

    /**
     * 超级喜欢
     */
    long RECENT_TAG_SUPER_LIKE = (long) 1 << 0;
}

// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.common.util.string;

import android.text.TextUtils;

public class StringUtil {

    /**
     * Removes spaces, tabs and line breaks, e.g. " a b\n" gives "ab". Null gives null.
     */
    public static String removeBlanks(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        return content.replaceAll("\\s", "");
    }
}

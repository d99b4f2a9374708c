// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

/**
 * Pinyin data for contact search. The stand-in has no pinyin table (the app has no contact
 * search); init only records the context and validate whether init ran.
 */
public class PinYin {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static boolean validate() {
        return context != null;
    }
}

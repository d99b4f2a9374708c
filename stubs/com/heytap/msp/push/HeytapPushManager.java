// Stand-in for the HeyTap (OPPO) push SDK: written from the app's calls; does nothing, as there is
// no OPPO push here.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {

    /**
     * Starts OPPO push (no OPPO push here: nothing to do).
     */
    public static void init(Context context, boolean debug) {
    }
}

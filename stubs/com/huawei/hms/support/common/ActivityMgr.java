// Stand-in for the Huawei HMS base SDK (ActivityMgr): written from the app's calls; does nothing,
// as there is no HMS push here.
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    /**
     * Lets HMS follow the app's activities (no HMS here: nothing to do).
     */
    public void init(Application application) {
    }
}

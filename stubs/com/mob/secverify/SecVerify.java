// Stand-in for Mob SecVerify (one-tap carrier sign-in): not served here. No carrier service is reachable, so
// the service reports itself unsupported and every verify request fails through its callback;
// the app then takes its SMS-login path.
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.ui.component.LoginAdapter;

public class SecVerify {

    private static final String UNAVAILABLE = "carrier verification unavailable";

    public static boolean isVerifySupport() {
        return false;
    }

    public static void preVerify(PreVerifyCallback callback) {
        callback.onFailure(new VerifyException(UNAVAILABLE));
    }

    public static void verify(VerifyCallback callback) {
        callback.onFailure(new VerifyException(UNAVAILABLE));
    }

    public static void autoFinishOAuthPage(boolean autoFinish) {
    }

    /**
     * No auth page is ever opened, so there is nothing to close.
     */
    public static void finishOAuthPage() {
    }

    public static void setAdapterClass(Class<? extends LoginAdapter> adapterClass) {
    }

    public static void setUiSettings(UiSettings uiSettings) {
    }
}

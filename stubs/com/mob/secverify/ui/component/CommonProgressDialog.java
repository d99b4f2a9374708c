// Stand-in for Mob SecVerify's CommonProgressDialog: not served here. It never shows a dialog.
package com.mob.secverify.ui.component;

public class CommonProgressDialog {

    public static void dismissProgressDialog() {
    }
}

// Stand-in for MobSDK (com.mob.MobSDK): not served here. Only the privacy-grant call the app makes.
package com.mob;

public class MobSDK {

    private static boolean policyGranted = false;

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}

/*
 * Adapts ActivityUtil.KitOptions to this app by forwarding each of its four calls (top activity,
 * finishing all but one activity class, stack membership and stack size) to the activity collector
 * held by LauncherApplication. This lets library code reach the app's activity stack without
 * knowing the app's classes.
 */
package com.obnonex.vlog.custom;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.galrafen.you.libs.utils.ActivityUtil;
import com.obnonex.vlog.LauncherApplication;

public class MKitOptions implements ActivityUtil.KitOptions {

    @Override
    public Activity getTopActivity() {
        return LauncherApplication.getInstance().getActivityCollector().getTopActivity();
    }

    @Override
    public void finishAll(Class<? extends AppCompatActivity> exceptActivityCls) {
        LauncherApplication.getInstance().getActivityCollector().finishAll(exceptActivityCls);
    }

    @Override
    public boolean isInStack(Class<? extends AppCompatActivity> cls) {
        return LauncherApplication.getInstance().getActivityCollector().isInStack(cls);
    }

    @Override
    public int size() {
        return LauncherApplication.getInstance().getActivityCollector().size();
    }

}

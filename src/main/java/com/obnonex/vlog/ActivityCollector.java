/*
 * Tracks the app's live activities through lifecycle callbacks it registers on construction:
 * creation appends, resume moves an activity to the end, destruction removes it, so the last entry
 * is the most recently resumed or created. The helpers read that list to find the top page, finish
 * pages by class, or finish session pages for other accounts.
 */
package com.obnonex.vlog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galrafen.you.imkit.session.activity.SessionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录应用内所有Activity，按创建顺序保存，最后一个即栈顶
 */
public class ActivityCollector implements Application.ActivityLifecycleCallbacks {

    private final List<Activity> activities = new ArrayList<>();

    public ActivityCollector(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 栈顶Activity，没有时返回null
     */
    public Activity getTopActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    /**
     * 关闭除except之外的所有Activity，except为null时全部关闭
     */
    public void finishAll(Class<?> except) {
        // Loops over a copy so lifecycle callbacks that change the list cannot disturb it; classes
        // must match exactly, so subclasses of except are finished too.
        for (Activity activity : new ArrayList<>(activities)) {
            if (except != null && activity.getClass() == except) {
                continue;
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public boolean isInStack(Class<?> cls) {
        for (Activity activity : activities) {
            // Activities already finishing do not count as present.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return activities.size();
    }

    /**
     * 打开会话前关闭栈里其他人的会话页，同一个人的保留
     */
    public void checkSessionActivity(String account) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Keeps only the session pages for which isTheSameSessionId(account) returns true.
            if (activity instanceof SessionActivity && !((SessionActivity) activity).isTheSameSessionId(account)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 回到前台的页面移到栈顶
        if (activities.remove(activity)) {
            // Only an activity already tracked is moved, since remove returns false for any other.
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}

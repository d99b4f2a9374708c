// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.api.model.user;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells UserInfoObservers that users' names or avatars changed. Observers are called on the main
 * thread.
 */
public class UserInfoObservable {

    private final List<UserInfoObserver> observers = new ArrayList<>();

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public synchronized void registerObserver(UserInfoObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    public synchronized void notifyUserInfoChanged(final List<String> accounts) {
        final List<UserInfoObserver> copy = new ArrayList<>(observers);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UserInfoObserver observer : copy) {
                    observer.onUserInfoChanged(accounts);
                }
            }
        });
    }
}

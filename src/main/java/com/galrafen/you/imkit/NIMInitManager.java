/*
 * Lazily built singleton that owns one RecentObservers. init(true) registers its observers and
 * init(false) unregisters them, which works because both calls reach the same RecentObservers
 * instance.
 */
package com.galrafen.you.imkit;

import com.galrafen.you.imkit.recent.RecentObservers;

/**
 * 消息提醒：在主进程里一直挂着会话、登录状态和发送状态的观察者，把它们转成 app 事件
 * (新消息、未读数、状态栏文字、被踢下线)。init(false) 用同一个实例解除注册。
 */
public class NIMInitManager {

    private static NIMInitManager instance;

    private final RecentObservers recentObservers = new RecentObservers();

    public static NIMInitManager getInstance() {
        if (instance == null) {
            synchronized (NIMInitManager.class) {
                if (instance == null) {
                    instance = new NIMInitManager();
                }
            }
        }
        return instance;
    }

    public void init(boolean register) {
        recentObservers.registerObservers(register);
    }
}

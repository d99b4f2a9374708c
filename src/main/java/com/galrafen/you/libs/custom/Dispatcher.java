/*
 * Wraps the default EventBus in a lazily created process-wide instance. Registration calls are
 * guarded by isRegistered, so registering an already registered subscriber or unregistering an
 * unknown one returns quietly instead of reaching EventBus.
 */
package com.galrafen.you.libs.custom;

import org.greenrobot.eventbus.EventBus;

public class Dispatcher {
    private static Dispatcher sDefaultInstance;

    public void register(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            return;
        }
        EventBus.getDefault().register(subscriber);
    }

    public void unRegister(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            return;
        }
        EventBus.getDefault().unregister(subscriber);
    }

    public void postMsg(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * A sticky event stays held by EventBus after posting and is delivered to subscribers that
     * register later, until it is removed below.
     */
    public void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public void removeAllStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * This returns the removed event of that type, or null if none was held.
     */
    public <T> T removeStickyEvent(Class<T> eventType) {
        return EventBus.getDefault().removeStickyEvent(eventType);
    }

    public static Dispatcher getInstance() {
        if (sDefaultInstance == null) {
            synchronized (Dispatcher.class) {
                if (sDefaultInstance == null) {
                    sDefaultInstance = new Dispatcher();
                }
            }
        }
        return sDefaultInstance;
    }
}

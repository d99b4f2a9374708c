/*
 * Carries one boolean, unreadChanged, in a public field set at construction.
 */
package com.galrafen.you.imkit.recent.event;

public class RefreshMessagesEvent {
    public boolean unreadChanged;

    public RefreshMessagesEvent(boolean unreadChanged) {
        this.unreadChanged = unreadChanged;
    }
}

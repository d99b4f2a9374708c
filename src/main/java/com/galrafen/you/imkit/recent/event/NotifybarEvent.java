/*
 * Carries one int, textRes, in a public field set at construction.
 */
package com.galrafen.you.imkit.recent.event;

public class NotifybarEvent {
    public int textRes;

    public NotifybarEvent(int textRes) {
        this.textRes = textRes;
    }
}

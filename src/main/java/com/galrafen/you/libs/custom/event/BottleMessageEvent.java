/*
 * Plain holder for a single count passed to the constructor.
 */
package com.galrafen.you.libs.custom.event;

public class BottleMessageEvent {

    public int count;

    public BottleMessageEvent(int count) {
        this.count = count;
    }
}

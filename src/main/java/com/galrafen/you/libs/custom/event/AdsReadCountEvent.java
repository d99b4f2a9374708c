/*
 * Plain holder for a single count passed to the constructor.
 */
package com.galrafen.you.libs.custom.event;

public class AdsReadCountEvent {

    public int count;

    public AdsReadCountEvent(int count) {
        this.count = count;
    }

}

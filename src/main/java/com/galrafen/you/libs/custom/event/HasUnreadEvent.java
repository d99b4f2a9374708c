/*
 * Plain holder for a single otherCount value set by the constructor.
 */
package com.galrafen.you.libs.custom.event;

public class HasUnreadEvent {

    public int otherCount;

    public HasUnreadEvent(int otherCount) {
        this.otherCount = otherCount;
    }

}

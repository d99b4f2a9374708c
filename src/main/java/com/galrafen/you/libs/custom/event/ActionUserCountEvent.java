/*
 * Plain holder for a type code and a count, both set by the constructor.
 */
package com.galrafen.you.libs.custom.event;

public class ActionUserCountEvent {

    public int type;
    public int count;

    public ActionUserCountEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }

}

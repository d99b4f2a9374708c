package com.galrafen.you.libs.custom.event;

/**
 * Plain holder for an id and a type code, both set by the constructor.
 */
public class BottleEvent {

    public int id;
    public int type;

    public BottleEvent(int id, int type) {
        this.id = id;
        this.type = type;
    }

}

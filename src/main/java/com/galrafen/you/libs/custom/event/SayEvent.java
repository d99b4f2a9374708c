/*
 * Plain holder for an id and a type code, plus an optional payload. The constructor used decides
 * whether liked or commentStr is set; the other keeps its default of false or null.
 */
package com.galrafen.you.libs.custom.event;

public class SayEvent {

    public int id;
    public int type;
    public boolean liked;  //like
    public String commentStr;  //comment

    public SayEvent(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public SayEvent(int id, int type, boolean liked) {
        this(id, type);
        this.liked = liked;
    }

    public SayEvent(int id, int type, String str) {
        this(id, type);
        commentStr = str;
    }

}

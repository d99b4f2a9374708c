package com.obnonex.vlog.say.model;

import java.io.Serializable;

/**
 * A fixed tab of the say feed: its title and the id sent as the list type.
 */
public class SayTabVo implements Serializable {
    private String name;
    private int id;

    public SayTabVo(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}

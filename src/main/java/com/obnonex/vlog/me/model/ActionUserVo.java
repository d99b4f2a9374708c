/*
 * Extends TaUserVo with per-entry fields parsed from the same JSON object: an id, a creation
 * string, a key, a tag, and three flags that are true when the value is 1.
 */
package com.obnonex.vlog.me.model;

import com.alibaba.fastjson.JSONObject;
import com.obnonex.vlog.home.model.TaUserVo;

public class ActionUserVo extends TaUserVo {
    private int id;
    private String created;
    private boolean star;
    private boolean read = false;
    private boolean look = false;
    private String key;
    private String tag;

    public int getId() {
        return id;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Overrides the parent's star accessors with this class's own field, so the value set by parse
     * here is the one read back.
     */
    @Override
    public boolean isStar() {
        return this.star;
    }

    @Override
    public void setStar(boolean star) {
        this.star = star;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isLook() {
        return look;
    }

    public void setLook(boolean look) {
        this.look = look;
    }

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }
    @Override
    public void parse(JSONObject object) {
        // super.parse runs first, so the parent fills its fields from the same object before these
        // are read.
        super.parse(object);
        this.id = object.getIntValue("id");
        // Each flag is true only for the integer 1; a missing key reads as 0 and so gives false.
        this.star = object.getIntValue("is_star") == 1;
        this.read = object.getIntValue("is_read") == 1;
        this.look = object.getIntValue("is_look") == 1;
        this.created = object.getString("created");
        this.key = object.getString("key");
        this.tag = object.getString("tag");
    }
}

package com.obnonex.vlog.message.model;

import com.alibaba.fastjson.JSONObject;
import com.obnonex.vlog.me.model.UserVo;

/**
 * One user of the mutual-like strip; id is the like record posted back when it is read.
 */
public class LikeUserVo extends UserVo {
    private int id;
    private boolean isRead;
    private String key;

    public int getId() {
        return id;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        id = json.getIntValue("id");
        isRead = json.getIntValue("is_read") == 1;
        key = json.getString("key");
    }
}

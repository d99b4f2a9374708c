/*
 * Holds one bottle message parsed from JSON on top of the user fields that UserVo reads, with a
 * read flag the caller can change locally.
 */
package com.obnonex.vlog.bottle.model;

import com.alibaba.fastjson.JSONObject;
import com.obnonex.vlog.me.model.UserVo;

public class BottleMessageVo extends UserVo {
    private int cId;
    private String content;
    private String answer;
    private int type;
    private String created;
    private boolean read = false;

    public int getCId() {
        return cId;
    }

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }

    public int getType() {
        return type;
    }

    public String getCreated() {
        return created;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Field names differ from the JSON keys: cId reads "sid" and answer reads "rated".
        cId = json.getIntValue("sid");
        content = json.getString("content");
        answer = json.getString("rated");
        type = json.getIntValue("type");
        created = json.getString("created");
        // Only an is_read value of exactly 1 counts as read; with fastjson a missing key gives 0,
        // so the message counts as unread.
        read = json.getIntValue("is_read") == 1;
    }
}

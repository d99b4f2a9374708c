package com.obnonex.vlog.bottle.model;

import com.alibaba.fastjson.JSONObject;
import com.obnonex.vlog.me.model.UserVo;

/**
 * One answer to a bottle, by the user whose fields come from UserVo.
 */
public class BottleAnswerVo extends UserVo {
    private int id;
    private String content;
    private String created;
    private String key;

    /**
     * Set only on an answer just sent, when answering also counted as alike.
     */
    private boolean alikeMeanWhile = false;

    public BottleAnswerVo() {
    }

    public BottleAnswerVo(int id, String content, String created) {
        this.id = id;
        this.content = content;
        this.created = created;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }

    public boolean isAlikeMeanWhile() {
        return alikeMeanWhile;
    }

    public void setAlikeMeanWhile(boolean alikeMeanWhile) {
        this.alikeMeanWhile = alikeMeanWhile;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        id = json.getIntValue("id");
        content = json.getString("content");
        created = json.getString("created");
        key = json.getString("key");
    }
}

/*
 * One reply to a story: user fields parsed by UserVo, plus the reply's content and key read after
 * the inherited fields.
 */
package com.obnonex.vlog.story.model;

import com.alibaba.fastjson.JSONObject;
import com.obnonex.vlog.me.model.UserVo;

public class StoryContentVo extends UserVo {
    private String content;
    private String key;

    public String getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        content = json.getString("content");
        key = json.getString("key");
    }
}

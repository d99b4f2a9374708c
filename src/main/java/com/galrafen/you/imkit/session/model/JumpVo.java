/*
 * Holds a message text, a target URL and an optional user card with an id, avatar URL, info text
 * and two action labels, all parsed from JSON. The jump view holder shows its older text-and-link
 * layout when the user id is empty and the card layout otherwise.
 */
package com.galrafen.you.imkit.session.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class JumpVo implements IJson {

    private String content;
    private String url;
    private String userId;
    private String userHead;
    private String userInfo;
    private String action1;
    private String action2;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getAction1() {
        return action1;
    }

    public String getAction2() {
        return action2;
    }

    @Override
    public void parse(JSONObject json) {
        content = json.getString("content");
        url = json.getString("url");
        // The user fields are assigned only when the "user" object exists; otherwise they keep
        // whatever they held before.
        if (json.containsKey("user")) {
            JSONObject object = json.getJSONObject("user");
            userId = object.getString("uid");
            userHead = object.getString("head_url");
            userInfo = object.getString("str");
            if (!TextUtils.isEmpty(userInfo)) {
                // Each comma becomes a line break, so "a,b" shows as two lines.
                userInfo = userInfo.replaceAll(",", "\n");
            }
            action1 = object.getString("desc");
            action2 = object.getString("desc2");
        }
    }

}

/*
 * Match card model that fills the base user fields from a nested "user" object, then adds a video
 * cover URL, a tag read from "mark" and a "key" string.
 */
package com.obnonex.vlog.match.model;

import com.alibaba.fastjson.JSONObject;
import com.obnonex.vlog.home.model.TaUserVo;

public class MatchUserVo extends TaUserVo {
    private String cover;
    private String tag;
    private String key;

    public String getCover() {
        return cover;
    }

    public String getTag() {
        return tag;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void parse(JSONObject object) {
        // The base parser receives only the nested user object, not the whole record.
        super.parse(object.getJSONObject("user"));
        if (object.containsKey("video")) {
            cover = object.getJSONObject("video").getString("url");
        } else {
            // The cover is reset when the video is absent, so a re-parsed instance does not keep
            // an older URL.
            cover = null;
        }
        tag = object.getString("mark");
        key = object.getString("key");
    }
}

/*
 * A home-list user entry: profile fields come from the nested user object, while the video flag,
 * mark and super-like flag come from the outer JSON.
 */
package com.obnonex.vlog.home.model;

import com.alibaba.fastjson.JSONObject;

public class HomeUserVo extends TaUserVo {
    private boolean hasVideo;
    private String mark;
    private boolean superLike = false;//是否存在超级喜欢

    public boolean isHasVideo() {
        return hasVideo;
    }

    public String getMark() {
        return mark;
    }

    public boolean isSuperLike() {
        return superLike;
    }

    @Override
    public void parse(JSONObject json) {
        // Only the nested "user" object goes to the parent parse, so the outer JSON must contain
        // it.
        super.parse(json.getJSONObject("user"));
        if (json.containsKey("video")) {
            JSONObject video = json.getJSONObject("video");
            // A video counts only with a positive id; a missing key or an id of 0 gives false.
            hasVideo = video.getIntValue("id") > 0;
        } else {
            hasVideo = false;
        }

        mark = json.getString("mark");
        // Only an exact 1 sets the flag; a missing key reads as 0.
        superLike = json.getIntValue("is_super_like") == 1;
    }
}

/*
 * Extends the user record with a last-login time, one say's id, text and pictures, a message and a
 * type. parse lets the parent read its fields from the JSON object first, then reads the extra
 * keys from that same object.
 */
package com.obnonex.vlog.say.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obnonex.vlog.me.model.UserVo;

public class ChatUserVo extends UserVo {
    private String lastLogin;
    private int sayId;
    private String sayContent;
    private String[] sayPics;

    private String msg;
    private int type;

    public String getLastLogin() {
        return lastLogin;
    }

    public int getSayId() {
        return sayId;
    }

    public String getSayContent() {
        return sayContent;
    }

    public String[] getSayPics() {
        return sayPics;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        lastLogin = obj.getString("last_login");
        // The say id comes from the top-level "id" key of the object the parent just parsed.
        sayId = obj.getIntValue("id");
        sayContent = obj.getString("content");
        if (!TextUtils.isEmpty(sayContent)) {
            // The regex matches a literal backslash followed by n, so the two-character escape
            // becomes a real line break.
            sayContent = sayContent.replaceAll("\\\\n","\n");
        }
        String pics = obj.getString("pic");
        // A missing or empty "pic" leaves the array null rather than empty, and "a,b" splits into
        // two entries.
        if (TextUtils.isEmpty(pics)) {
            sayPics = null;
        } else {
            sayPics = pics.split(",");
        }
        msg = obj.getString("msg");
        type = obj.getIntValue("type");
    }
}

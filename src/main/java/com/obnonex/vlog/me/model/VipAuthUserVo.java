/*
 * Holds a user summary parsed from JSON, with every field kept as a string, age included;
 * getString returns null for any missing key.
 */
package com.obnonex.vlog.me.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class VipAuthUserVo implements IJson {
    private String head;
    private String nickname;
    private String age;
    private String province;
    private String city;
    private String content;

    public String getHead() {
        return head;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAge() {
        return age;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void parse(JSONObject object) {
        // No field is checked or converted, so getters return the strings exactly as sent, null
        // included.
        this.head = object.getString("head_url");
        this.nickname = object.getString("nickname");
        this.age = object.getString("age");
        this.province = object.getString("province");
        this.city = object.getString("city");
        this.content = object.getString("content");
    }
}

/*
 * Holds the identity and location fields that user models share; subclasses such as BottleAnswerVo
 * call super.parse before reading their own keys. getProvinceCity merges the two location fields
 * into one label.
 */
package com.obnonex.vlog.me.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

/**
 * Base of every user model: the fields shared by all user rows.
 */
public class UserVo implements IJson {
    private String uid;
    private String head;
    private String nickname;
    private int gender;
    private int age;
    private String city;
    private String province;

    public UserVo() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Province and city as one label; a city equal to its province (北京 北京) is shown once.
     */
    public String getProvinceCity() {
        // Example: an empty province with city "杭州" gives "杭州"; both empty give "", never null.
        if (TextUtils.isEmpty(province)) {
            return TextUtils.isEmpty(city) ? "" : city;
        }
        // Example: "浙江" with "杭州" gives "浙江杭州", joined with no separator, while "北京" with "北京"
        // gives "北京".
        if (TextUtils.isEmpty(city) || province.equals(city)) {
            return province;
        }
        return province + city;
    }

    @Override
    public void parse(JSONObject json) {
        uid = json.getString("uid");
        // The avatar comes from the "head_url" key, not from "head".
        head = json.getString("head_url");
        nickname = json.getString("nickname");
        // A missing gender or age parses as 0.
        gender = json.getIntValue("gender");
        age = json.getIntValue("age");
        city = json.getString("city");
        province = json.getString("province");
    }
}

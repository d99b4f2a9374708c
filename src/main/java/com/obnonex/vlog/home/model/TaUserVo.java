/*
 * Holds the full profile of another user, layered on OtherUserVo. parse first fills the inherited
 * fields from the same object, then reads home region, body, work, marriage, self-description and
 * partner-preference fields. Most values are kept as the server's strings without conversion. Only
 * height and weight are integers, and recommend is derived from recommend_end. Of the profile
 * strings, only four have setters.
 */
package com.obnonex.vlog.home.model;

import com.alibaba.fastjson.JSONObject;

public class TaUserVo extends OtherUserVo {
    /**
     * True only when recommend_end is positive.
     */
    private boolean recommend = false;

    private String homeProvince;
    private String homeCity;
    private String marry;
    private String education;
    private String house_car;

    private String income;
    private String industry;
    private String job;

    private String howLongMarried;
    /**
     * Height and weight are 0 when the key is missing, because getIntValue returns 0.
     */
    private int height;
    private int weight;
    private String aboutMe;
    private String hobbies;
    private String constellation;

    private String wantAge;
    private String wantIncome;
    private String wantEducation;
    private String wantProvince;
    private String wantCity;
    private String likeConstellation;

    private String wx;

    public String getConstellation() {
        return constellation;
    }

    /**
     * Constellation, wx, hobbies and likeConstellation are the only profile fields with setters,
     * so other code can change them after parsing.
     */
    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public String getLikeConstellation() {
        return likeConstellation;
    }

    public void setLikeConstellation(String likeConstellation) {
        this.likeConstellation = likeConstellation;
    }

    public String getHomeProvince() {
        return homeProvince;
    }

    public String getHomeCity() {
        return homeCity;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public String getIncome() {
        return income;
    }

    public String getIndustry() {
        return industry;
    }

    public String getJob() {
        return job;
    }

    public String getMarry() {
        return marry;
    }

    public String getEducation() {
        return education;
    }

    public String getHouse_car() {
        return house_car;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getHowLongMarried() {
        return howLongMarried;
    }

    public String getWantAge() {
        return wantAge;
    }

    public String getWantIncome() {
        return wantIncome;
    }

    public String getWantEducation() {
        return wantEducation;
    }

    public String getWantProvince() {
        return wantProvince;
    }

    public String getWantCity() {
        return wantCity;
    }

    public boolean isRecommend() {
        return recommend;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        // Any positive recommend_end marks the user as recommended; a missing key, 0 or a negative
        // value leaves it false. A long read keeps large values from overflowing.
        recommend = (json.getLongValue("recommend_end")) > 0;
        homeProvince = json.getString("home_province");
        homeCity = json.getString("home_city");

        height = json.getIntValue("height");
        weight = json.getIntValue("weight");
        income = json.getString("income");
        // Field names and JSON keys differ here: industry reads "trade", marry reads
        // "marital_status" and howLongMarried reads "how_long_marry".
        industry = json.getString("trade");
        job = json.getString("job");
        marry = json.getString("marital_status");
        education = json.getString("education");
        house_car = json.getString("house_car");
        aboutMe = json.getString("about_me");
        howLongMarried = json.getString("how_long_marry");

        wantAge = json.getString("want_age");
        wantIncome = json.getString("want_income");
        wantEducation = json.getString("want_education");
        wantProvince = json.getString("want_province");
        wantCity = json.getString("want_city");
        likeConstellation = json.getString("like_constellation");

        // getString returns null for an absent key, so every string field here may be null.
        constellation = json.getString("constellation");
        hobbies = json.getString("hobbies");
        wx = json.getString("wx");
    }
}

/*
 * Parses a user entry whose profile sits under a nested "user" object and whose extra pictures sit
 * in a "pic" array of objects carrying "url". The nested object goes to the parent parser, and the
 * picture URLs are collected into otherPics.
 */
package com.obnonex.vlog.prefecture.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obnonex.vlog.home.model.TaUserVo;

import java.util.ArrayList;
import java.util.List;

public class PrefectureUserVo extends TaUserVo {

    private List<String> otherPics;

    public List<String> getOtherPics() {
        return otherPics;
    }

    @Override
    public void parse(JSONObject json) {
        JSONObject user = json.getJSONObject("user");
        // Copies is_star from the outer object into the nested one so the parent parse sees it.
        // This changes the JSON passed in.
        user.put("is_star", json.getIntValue("is_star"));

        super.parse(user);
        // Reparsing drops the old list. otherPics stays null, never an empty list, when "pic" is
        // absent or empty.
        if(otherPics != null){
            otherPics.clear();
            otherPics = null;
        }
        if(json.containsKey("pic")){
            JSONArray array = json.getJSONArray("pic");
            if(array != null && array.size() > 0) {
                otherPics = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    otherPics.add(array.getJSONObject(i).getString("url"));
                }
            }
        }
    }
}

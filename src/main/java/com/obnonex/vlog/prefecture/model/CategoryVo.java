/*
 * Holds one category item filled by parse, which maps server keys onto differently named fields
 * read through getters. The comma-separated head_pic string becomes an array through setUserHeads.
 * Integer flags equal to 1 become true, and any other value, including a missing key, becomes
 * false.
 */
package com.obnonex.vlog.prefecture.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class CategoryVo implements IJson {

    private int  id;
    private String image; // 封面
    private String name; // 名称
    private String content;
    private String[] userHeads;
    private boolean showJoin; // 是否显示报名按钮
    private int freeCount; // 报名人数
    private boolean isJoined;// 是否已报名
    private int vipFromType;// 跳转位置
    private String errorToast; // 提示信息


    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String[] getUserHeads() {
        return userHeads;
    }

    public boolean isShowJoin() {
        return showJoin;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public int getVipFromType() {
        return vipFromType;
    }

    public String getErrorToast() {
        return errorToast;
    }

    @Override
    public void parse(JSONObject json) {
        // getIntValue gives 0 for a missing key, so id, freeCount and vipFromType default to 0,
        // while missing string fields stay null.
        id = json.getIntValue("id");
        image = json.getString("image");
        name = json.getString("name");
        content = json.getString("content");
        setUserHeads(json.getString("head_pic"));
        showJoin = json.getIntValue("is_show") == 1;
        freeCount = json.getIntValue("num");
        isJoined = json.getIntValue("is_join") == 1;
        vipFromType = json.getIntValue("sort");
        errorToast = json.getString("toast_msg");
    }

    /**
     * A null or empty string leaves userHeads null rather than an empty array, so callers must
     * null-check. For example "a,b" gives two entries, and "a,b," also gives two because split
     * drops trailing empty pieces.
     */
    public void setUserHeads(String userHeads) {
        if(TextUtils.isEmpty(userHeads)){
            this.userHeads = null;
        }else{
            this.userHeads = userHeads.split(",");
        }
    }
}

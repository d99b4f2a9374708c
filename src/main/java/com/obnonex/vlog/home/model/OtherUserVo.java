/*
 * Adds VIP, star and verification flags to the shared user fields, reading integer JSON values
 * after UserVo has parsed the same object.
 */
package com.obnonex.vlog.home.model;

import com.alibaba.fastjson.JSONObject;
import com.obnonex.vlog.me.model.UserVo;

public class OtherUserVo extends UserVo {
    private boolean sVip = false;
    private boolean bVip = false;
    private boolean isStar = false;

    private boolean authName = false;
    private boolean authPerson = false;
    private boolean authEducation = false;

    public boolean isAuthEducation() {
        return authEducation;
    }

    public boolean isBVip() {
        return bVip;
    }

    public boolean isSVip() {
        return sVip;
    }

    public boolean isStar() {
        return isStar;
    }

    /**
     * Lets UserCardVo replace the parsed value with the card's own is_star.
     */
    public void setStar(boolean star) {
        isStar = star;
    }

    public boolean isAuthName() {
        return authName;
    }

    public boolean isAuthPerson() {
        return authPerson;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        // VIP flags accept any positive value, while the star and verification flags need exactly
        // 1; getIntValue returns 0 for a missing key, so absent fields read false.
        bVip = json.getIntValue("base_vip") > 0;
        sVip = json.getIntValue("vip") > 0;
        isStar = json.getIntValue("is_star") == 1;

        authName = json.getIntValue("is_auth") == 1;
        authPerson = json.getIntValue("is_real_auth") == 1;
        authEducation = json.getIntValue("is_school") == 1;
    }
}

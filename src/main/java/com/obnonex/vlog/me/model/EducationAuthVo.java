/*
 * Parses an education verification record whose type decides which fields are read: type 1 reads
 * an online code, type 2 a certificate number, and type 3 a school, a background and a certificate
 * image URL.
 */
package com.obnonex.vlog.me.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class EducationAuthVo implements IJson {
    /**
     * These defaults hold only until parse, which overwrites both; a missing key there yields 0.
     */
    private int type = 1;
    private int status = 2;
    private String code;
    private String number;
    private String school;
    private String background;
    private String image;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getNumber() {
        return number;
    }

    public String getSchool() {
        return school;
    }

    public String getBackground() {
        return background;
    }

    public String getImage() {
        return image;
    }

    @Override
    public void parse(JSONObject object) {
        this.status = object.getIntValue("status");
        this.type = object.getIntValue("type");
        // A type outside 1 to 3 reads no detail fields and leaves all five strings null.
        if (type == 1) {
            this.code = object.getString("online_code");
        } else if (type == 2) {
            this.number = object.getString("certificate_number");
        } else if (type == 3) {
            this.school = object.getString("school");
            this.background = object.getString("education_background");
            this.image = object.getString("certificate_url");
        }
    }
}

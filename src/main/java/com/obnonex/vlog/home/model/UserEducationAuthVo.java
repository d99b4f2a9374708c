/*
 * Holds an education verification record: the background text and the created value, both read as
 * strings that stay null when absent.
 */
package com.obnonex.vlog.home.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class UserEducationAuthVo implements IJson {
    private String background;
    private String created;

    public String getBackground() {
        return background;
    }

    public String getCreated() {
        return created;
    }

    @Override
    public void parse(JSONObject json) {
        background = json.getString("education_background");
        created = json.getString("created");
    }
}

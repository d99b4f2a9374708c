/*
 * Holds a person verification record, filled by UserCardVo from userRealAuth; only created is
 * kept, as a string that is null when absent.
 */
package com.obnonex.vlog.home.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class UserPersonAuthVo implements IJson {
    private String created;

    public String getCreated() {
        return created;
    }

    @Override
    public void parse(JSONObject json) {
        created = json.getString("created");
    }
}

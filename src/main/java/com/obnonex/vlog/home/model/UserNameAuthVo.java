/*
 * Holds a name verification record, filled by UserCardVo from userWithdrawal: name, account and
 * created, all strings that stay null when absent.
 */
package com.obnonex.vlog.home.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class UserNameAuthVo implements IJson {
    private String name;
    private String no;
    private String created;

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public String getCreated() {
        return created;
    }

    @Override
    public void parse(JSONObject json) {
        name = json.getString("name");
        // no holds the JSON "account" value.
        no = json.getString("account");
        created = json.getString("created");
    }
}

/*
 * Plain holder for four values read from JSON by parse (last_uuid, agree_status, wx and type),
 * each of which can also be changed through a setter.
 */
package com.galrafen.you.imkit.session.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class WxExchangeVo implements IJson {

    private String last_uuid;
    private int agree_status=0;
    private String wx;
    private int type;

    public String getLast_uuid() {
        return last_uuid;
    }

    public void setLast_uuid(String last_uuid) {
        this.last_uuid = last_uuid;
    }

    public int getAgree_status() {
        return agree_status;
    }

    public void setAgree_status(int agree_status) {
        this.agree_status = agree_status;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void parse(JSONObject json) {
        last_uuid = json.getString("last_uuid");
        // fastjson's getIntValue returns 0 for a missing key, so a missing agree_status or type
        // becomes 0.
        agree_status = json.getIntValue("agree_status");
        wx = json.getString("wx");
        type = json.getIntValue("type");
    }

}

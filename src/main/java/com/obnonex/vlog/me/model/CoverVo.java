/*
 * Holds a cover's url, first-picture url and status, either parsed from JSON or built directly by
 * the three-argument constructor.
 */
package com.obnonex.vlog.me.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class CoverVo implements IJson {
    private int id;
    private String url;
    private String first;
    /**
     * -99 remains only for an instance made by the no-argument constructor and never parsed; parse
     * replaces it, with 0 for a missing key.
     */
    private int status = -99;
    
    public CoverVo() {
    }
    
    /**
     * Leaves id at 0, since no id is passed in.
     */
    public CoverVo(String url, String first, int status) {
        this.url = url;
        this.first = first;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFirst() {
        return first;
    }

    public int getStatus() {
        return status;
    }
    
    @Override
    public void parse(JSONObject object) {
        this.id = object.getIntValue("id");
        this.url = object.getString("url");
        this.first = object.getString("first_pic");
        this.status = object.getIntValue("status");
    }
}

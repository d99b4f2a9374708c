/*
 * Holds one album image parsed from JSON as id, url and key; implementing IPreviewVo lets its url
 * go to preview code that takes that interface.
 */
package com.obnonex.vlog.me.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class AlbumVo implements IJson, IPreviewVo {
    private int id;
    private String url;
    private String key;

    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void parse(JSONObject object) {
        this.id = object.getIntValue("id");
        // getString returns null for a missing url, and getUrl passes that on.
        this.url = object.getString("url");
        this.key = object.getString("key");
    }
}

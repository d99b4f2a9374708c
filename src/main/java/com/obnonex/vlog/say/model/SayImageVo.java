/*
 * Holds one say image's address and pixel size; getUrl also serves the IPreviewVo interface.
 */
package com.obnonex.vlog.say.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;
import com.obnonex.vlog.me.model.IPreviewVo;

/**
 * One image of a say, with its pixel size for the grid ratio.
 */
public class SayImageVo implements IJson, IPreviewVo {
    private String url;
    private int width;
    private int height;

    @Override
    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void parse(JSONObject json) {
        url = json.getString("url");
        // A missing width or height parses as 0.
        width = json.getIntValue("width");
        height = json.getIntValue("height");
    }
}

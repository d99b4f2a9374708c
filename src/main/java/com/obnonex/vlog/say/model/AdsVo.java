/*
 * Fills an ad entry from a JSON object through parse and exposes its id, image, link and type
 * through getters, with the image getter also serving the carousel interface. When the link starts
 * with "http", parse appends an isClick=1 query parameter before storing it.
 */
package com.obnonex.vlog.say.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;
import com.galrafen.you.libs.widget.list.CarouselRecyclerView;

public class AdsVo implements IJson, CarouselRecyclerView.ICarousel {
    private int id;
    private String image;
    private String url;
    private int type;

    public int getId() {
        return id;
    }

    @Override
    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AdsVo{" +
                "id=" + id +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", type=" + type +
                '}';
    }

    @Override
    public void parse(JSONObject obj) {
        id = obj.getIntValue("id");
        image = obj.getString("image");
        url = obj.getString("url");
        // Links that are empty or do not start with "http" are stored unchanged. A link without
        // "?" gets "?isClick=1", and one that already has a query gets "&isClick=1", so existing
        // parameters are kept.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            if (url.indexOf("?") > -1) {
                url = url + "&isClick=";
            } else {
                url = url + "?isClick=";
            }
            // The int 1 is joined to the string here, so the parameter value is the text "1".
            url = url + 1;
        }
        type = obj.getIntValue("type");
    }
}

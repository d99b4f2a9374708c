/*
 * Holds one store's id, image, name, address and phone, filled by parse from a fastjson object.
 */
package com.obnonex.vlog.me.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

/**
 * One offline store shown in the VIP center.
 */
public class StoreVo implements IJson {
    private int id;
    private String image;
    private String name;
    private String address;
    private String tel;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    @Override
    public void parse(JSONObject json) {
        // A missing id parses as 0, and each missing string as null.
        id = json.getIntValue("id");
        image = json.getString("image");
        name = json.getString("name");
        address = json.getString("address");
        tel = json.getString("tel");
    }
}

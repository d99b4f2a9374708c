/*
 * Parses one priced plan from JSON, keeping amounts as raw integers and a default flag that
 * setDefault can change after parsing.
 */
package com.obnonex.vlog.me.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class VipAuthPriceVo implements IJson {
    private int id;
    private String name;
    private int oldPrice;
    private int price;
    private String tag;
    private boolean isDefault;
    private int type;
    private String content;
    private String unit;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    public int getPrice() {
        return price;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public void parse(JSONObject object) {
        this.id = object.getIntValue("id");
        this.name = object.getString("name");
        // Prices stay as unformatted integers; a missing key reads as 0.
        this.oldPrice = object.getIntValue("old_money");
        this.price = object.getIntValue("money");
        this.tag = object.getString("tag");
        // Only 1 marks the plan as default; other values and a missing key read as false.
        this.isDefault = object.getIntValue("is_default") == 1;
        this.type = object.getIntValue("vip_type");
        // The description comes from the des key, not from desc as in the other price models.
        this.content = object.getString("des");
        this.unit = object.getString("unit");
    }
}

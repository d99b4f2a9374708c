/*
 * Base model for a priced plan parsed from JSON. Its fields are protected so subclasses such as
 * ExposurePriceVo can fill them from other keys in their own parse.
 */
package com.obnonex.vlog.me.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class VipPriceVo implements IJson {
    protected int id;
    protected String name;
    protected String discount;
    protected String content;
    protected int price;
    protected boolean isDefault = false;
    protected int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return this.name;
    }

    public String getDiscount() {
        return discount;
    }

    public String getContent() {
        return content;
    }

    public int getPrice() {
        return price;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public int getType() {
        return type;
    }

    @Override
    public void parse(JSONObject object) {
        id = object.getIntValue("id");
        name = object.getString("name");
        // discount is read from desc and content from month_desc, so field names and key names do
        // not line up.
        discount = object.getString("desc");
        content = object.getString("month_desc");
        price = object.getIntValue("money");
        // Only 1 makes the plan default; a missing key reads as 0 and so gives false.
        isDefault = object.getIntValue("is_default") == 1;
        type = object.getIntValue("vip_type");
    }
}

/*
 * Reuses VipPriceVo's fields for a count-based package that is parsed from its own keys.
 */
package com.obnonex.vlog.me.model;

import com.alibaba.fastjson.JSONObject;

public class ExposurePriceVo extends VipPriceVo {

    private int count;

    @Override
    public String getName() {
        // The name is built from count rather than stored; a count of 5 gives "5次".
        return count + "次";
    }

    public int getCount() {
        return count;
    }

    @Override
    public void parse(JSONObject object) {
        // Does not call super.parse, so the inherited name field stays null and discount comes
        // from point rather than desc.
        id = object.getIntValue("id");
        count = object.getIntValue("num");
        discount = object.getString("point");
        content = object.getString("desc");
        price = object.getIntValue("money");
        isDefault = object.getIntValue("is_default") == 1;
        type = object.getIntValue("vip_type");
    }
}

/*
 * Parses the payment-method flags and the first plan of a price list from one JSON response into
 * flat fields.
 */
package com.obnonex.vlog.me.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class BasicVipPriceVo implements IJson {
    private boolean showWxPay = false;
    private boolean showZfPay = false;
    private int id;
    private String name;
    private int oldPrice;
    private int price;
    private String content;

    public boolean isShowWxPay() {
        return showWxPay;
    }

    public boolean isShowZfPay() {
        return showZfPay;
    }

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

    public String getContent() {
        return content;
    }

    @Override
    public void parse(JSONObject object) {
        // getBooleanValue gives false for a missing key, which leaves that payment method hidden.
        showWxPay = object.getBooleanValue("is_wechat_pay");
        showZfPay = object.getBooleanValue("is_alipay");
        // With no list key or an empty list, id, name, both prices and content keep their defaults
        // of 0 and null.
        if (object.containsKey("list")) {
            JSONArray array = object.getJSONArray("list");
            if (array.size() > 0) {
                // Rebinds object to the first entry, so the plan fields below come from that entry
                // and not from the top level; entries after index 0 are ignored.
                object = array.getJSONObject(0);
                id = object.getIntValue("id");
                name = object.getString("name");
                oldPrice = object.getIntValue("old_money");
                price = object.getIntValue("money");
                content = object.getString("desc");
            }
        }
    }
}

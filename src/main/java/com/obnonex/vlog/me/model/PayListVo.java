/*
 * Parses a priced package and keeps its amounts as display strings, divided by 100 and formatted
 * for the default locale.
 */
package com.obnonex.vlog.me.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

import java.text.NumberFormat;

public class PayListVo implements IJson {
    private String id;
    private String desc;
    private String money;
    private String old_money;
    private int num;
    private boolean is_default;

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getOld_money() {
        return old_money;
    }

    public String getMoney() {
        return money;
    }

    public int getNum() {
        return num;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    @Override
    public void parse(JSONObject object) {
        // id is kept as a string here, unlike the integer ids of the other price models.
        id = object.getString("id");
        desc = object.getString("desc");
        num = object.getIntValue("num");
        is_default = object.getIntValue("is_default") == 1;
        int mon = object.getIntValue("money");
        int old = object.getIntValue("old_money");
        NumberFormat format = NumberFormat.getInstance();
        // Example: money 1990 becomes 19.9, and 123456 becomes 1,234.56 in a locale that groups
        // digits with commas; NumberFormat drops trailing zeros.
        money = format.format(mon / 100f);
        // 有效的原价
        if (old != 0 && mon != old) {
            // Left null when old_money is 0 or equal to money, so null means there is no separate
            // original price.
            old_money = format.format(old / 100f);
        }
    }
}

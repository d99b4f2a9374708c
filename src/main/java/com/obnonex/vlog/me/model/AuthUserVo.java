/*
 * Extends UserVo with authentication data parsed from the same JSON object: an auth flag, name,
 * account, phone, a used-up flag and a count. Setters let callers change auth, name, account and
 * the used-up flag locally; phone and count change only through parse.
 */
package com.obnonex.vlog.me.model;

import com.alibaba.fastjson.JSONObject;

public class AuthUserVo extends UserVo {
    private boolean auth = false;
    private String name;
    private String account;
    private String phone;
    private boolean usedUp = false;
    private int count;

    public boolean isAuth() {
        return auth;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isUsedUp() {
        return usedUp;
    }

    public int getCount() {
        return count;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUsedUp(boolean usedUp) {
        this.usedUp = usedUp;
    }
    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        // Flags are true only when the value is 1; missing keys read as 0 and so give false.
        this.auth = object.getIntValue("is_auth") == 1;
        this.name = object.getString("name");
        this.account = object.getString("account");
        this.phone = object.getString("phone");
        this.usedUp = object.getIntValue("is_use_up") == 1;
        this.count = object.getIntValue("count");
    }
}

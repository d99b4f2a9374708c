package com.galrafen.you.libs.custom.event;

import com.alibaba.fastjson.JSONObject;

/**
 * Plain holder pairing an account string with a fastjson user object, both set by the constructor.
 */
public class UnlockHeadEvent {

    public String account;
    public JSONObject user;

    public UnlockHeadEvent(String account, JSONObject user) {
        this.account = account;
        this.user = user;
    }

}

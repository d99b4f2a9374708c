/*
 * Wraps one feed entry that is either an ad or a say, chosen by the "type2" key. After parse,
 * exactly one of say and ads is non-null, and isAds tells which.
 */
package com.obnonex.vlog.say.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class SayListVo implements IJson {

    private boolean isAds = false;
    private SayVo say = null;
    private AdsVo ads = null;

    public boolean isAds() {
        return isAds;
    }

    public SayVo getSay() {
        return say;
    }

    public AdsVo getAds() {
        return ads;
    }

    @Override
    public void parse(JSONObject obj) {
        // Only a "type2" of exactly 0 makes an ad; a missing key or any other value, such as 1,
        // parses the object as a say.
        if (obj.containsKey("type2")) {
            isAds = obj.getIntValue("type2") == 0;
        } else {
            isAds = false;
        }
        if (isAds) {
            say = null;
            ads = new AdsVo();
            ads.parse(obj);
        } else {
            ads = null;
            say = new SayVo();
            say.parse(obj);
        }
    }
}

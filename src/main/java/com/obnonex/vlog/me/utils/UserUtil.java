/*
 * Fills a UserVo for the signed-in user from values cached in UserHolder. The passed instance is
 * filled and returned, so a subclass keeps its type. Missing values default to empty strings,
 * gender 1 and age 0.
 */
package com.obnonex.vlog.me.utils;

import com.galrafen.you.libs.custom.UserHolder;
import com.obnonex.vlog.me.model.UserVo;

public class UserUtil {

    public static UserVo getSelf() {
        return getSelf(new UserVo());
    }

    public static <T extends UserVo> T getSelf(T t) {
        t.setUid(UserHolder.get().getAccount());
        t.setHead(UserHolder.get().getValue("head_url", ""));
        t.setNickname(UserHolder.get().getValue("nickname", ""));
        t.setGender(UserHolder.get().getValue("gender", 1));
        t.setAge(UserHolder.get().getValue("age", 0));
        t.setCity(UserHolder.get().getValue("city", ""));
        t.setProvince(UserHolder.get().getValue("province", ""));
        return t;
    }
}

/*
 * Decides which profile-filling screen to open from the user values held in UserHolder. hasFillAll
 * and enterRegister walk the basic keys of UserFillStepActivity, treating zero numbers, empty
 * strings, an all-zero birthday and a missing province or city as unfilled. enterRegister opens
 * the step screen with the filled values as a prefill. enter rotates through seven extended steps,
 * resuming after the step saved in Hawk last time, and opens the first one still empty.
 */
package com.obnonex.vlog.register.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.storage.Hawk;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.dialog.DialogUtil;
import com.obnonex.vlog.register.activity.UserFillActivity1;
import com.obnonex.vlog.register.activity.UserFillActivity2;
import com.obnonex.vlog.register.activity.UserFillActivity3;
import com.obnonex.vlog.register.activity.UserFillActivity5;
import com.obnonex.vlog.register.activity.UserFillActivity6;
import com.obnonex.vlog.register.activity.UserFillStepActivity;

import java.util.HashMap;
import java.util.Map;

public class UserFillUtil {

    // 检查是否完整填写过一次
    public static boolean hasFillAll() {
        for (String k : UserFillStepActivity.keys) {
            // gender and height are numbers, so only a positive value counts as filled.
            if (k.equals("gender") || k.equals("height")) {
                int i = UserHolder.get().getValue(k, 0);
                if (i <= 0) {
                    return false;
                }
            }
            if (k.equals("birthday")) {
                String birthday = UserHolder.get().getValue(k, null);
                // A placeholder date of all zeros counts the same as no birthday.
                if (TextUtils.isEmpty(birthday) || "0000-00-00".equals(birthday)) {
                    return false;
                }
            }
            if (k.equals("city")) {
                // The city key is satisfied only when both province and city are present.
                String province = UserHolder.get().getValue("province", null);
                String city = UserHolder.get().getValue("city", null);

                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                    return false;
                }
            }
            String str = UserHolder.get().getValue(k, null);
            if (TextUtils.isEmpty(str)) {
                return false;
            }
        }
        return true;
    }

    // 预填基本信息
    public static boolean enterRegister() {
        // Collects only the filled values, keyed as in keys, for prefilling the step screen.
        JSONObject json = new JSONObject();
        for (String k : UserFillStepActivity.keys) {
            if (k.equals("gender") || k.equals("height")) {
                int i = UserHolder.get().getValue(k, 0);
                if (i > 0) {
                    json.put(k, i);
                }
            } else if (k.equals("birthday")) {
                String birthday = UserHolder.get().getValue(k, null);
                if (!TextUtils.isEmpty(birthday) && !"0000-00-00".equals(birthday)) {
                    json.put(k, birthday);
                }
            } else if (k.equals("city")) {
                String province = UserHolder.get().getValue("province", null);
                String city = UserHolder.get().getValue("city", null);

                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                    // Province and city are joined with a dash, as province-city.
                    json.put(k, province + "-" + city);
                }
            } else {
                String str = UserHolder.get().getValue(k, null);
                if (!TextUtils.isEmpty(str)) {
                    json.put(k, str);
                }
            }
        }

        // Fewer entries than keys means some value is missing. Example: with 5 keys and 3 filled,
        // the screen opens with those 3 as USER_INFO and true is returned.
        if (json.size() < UserFillStepActivity.keys.length) {
            Bundle bundle = null;
            // When nothing is filled, the bundle stays null.
            if (!json.isEmpty()) {
                bundle = new Bundle();
                bundle.putString("USER_INFO", json.toJSONString());
            }
            JumpUtil.enter(UserFillStepActivity.class, bundle);
            return true;
        }
        // false means every basic key is filled and no screen was opened.
        return false;
    }

    // 进入扩展信息
    public static boolean enter(Context context) {
        boolean f1 = !TextUtils.isEmpty(UserHolder.get().getValue("wx", ""));
        boolean f2 = !TextUtils.isEmpty(UserHolder.get().getValue("hobbies", ""));
        boolean f3 = !TextUtils.isEmpty(UserHolder.get().getValue("like_constellation", ""));
        // Step 4 counts as filled only when both trade and job are set.
        boolean f4 = !TextUtils.isEmpty(UserHolder.get().getValue("trade", "")) && !TextUtils.isEmpty(UserHolder.get().getValue("job", ""));
        boolean f5 = !TextUtils.isEmpty(UserHolder.get().getValue("home_city", ""));
        boolean f6 = UserHolder.get().getValue("weight", 0) > 0;
        boolean f7 = !TextUtils.isEmpty(UserHolder.get().getValue("how_long_marry", ""));

        Map<Integer, Boolean> map = new HashMap<>();
        map.put(1, f1);
        map.put(2, f2);
        map.put(3, f3);
        map.put(4, f4);
        map.put(5, f5);
        map.put(6, f6);
        map.put(7, f7);

        // 上一次步骤
        int last = Hawk.get("last_user_fill_in_step", map.size());
        // The search starts at the step after the last one opened and wraps from 7 back to 1.
        int current = last + 1;
        if (current > map.size()) {
            current = 1;
        }

        boolean hasInfo = true;
        int i = 0;
        boolean performed = false;
        // Checks at most seven steps. Example: last saved step is 3, step 4 is filled and step 5
        // is empty, so step 5 opens and 5 is saved for next time.
        while (hasInfo && i < map.size()) {
            i++;

            if (map.get(current)) {
                current++;
                if (current > map.size()) {
                    current = 1;
                }
            } else {
                enter(context, current);
                Hawk.put("last_user_fill_in_step", current);
                performed = true;
                break;
            }
        }

        // false when all seven steps are filled; nothing is opened and the saved step is
        // unchanged.
        return performed;
    }

    /**
     * Maps the step number to its screen; a number outside 1 to 7 opens nothing.
     */
    private static void enter(Context context, int current) {
        if (current == 1) {
            // 微信
            JumpUtil.enter(UserFillActivity1.class);
        } else if (current == 2) {
            // 爱好
            UserFillActivity2.start(context,
                    "请选择你的爱好", "hobbies", "/", -1, R.array.hobby);
        } else if (current == 3) {
            // 星座
            UserFillActivity2.start(context,
                    "请选择你的偏好星座", "like_constellation", "/", 3, R.array.constellation);
        } else if (current == 4) {
            // 职业
            JumpUtil.enter(UserFillActivity3.class);
        } else if (current == 5) {
            // 现住地
            JumpUtil.enter(UserFillActivity5.class);
        } else if (current == 6) {
            // 体重
            UserFillActivity6.start(context, "请你选择你的体重",
                    "weight", DialogUtil.getWeightDef(null), Constant.min_weight, Constant.max_weight, "kg");
        } else if (current == 7) {
            // 婚姻时长
            UserFillActivity6.start(context, "你期望多久结婚",
                    "how_long_marry", null, R.array.wheel_how_long_married, null);
        }
    }
}

/*
 * Holds a prompt text, a list of answer options and the index of the chosen option, all filled
 * from a JSON object by parse. The options may arrive either as one comma-separated string or as a
 * JSON array, and result stays -1 until an option has been chosen.
 */
package com.galrafen.you.imkit.session.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;

public class FirstBloodVo implements IJson {

    private String content;
    private String[] option;
    /**
     * -1 means no option has been chosen; any other value is an index into option.
     */
    private int result = -1;

    public String getContent() {
        return content;
    }

    public String[] getOption() {
        return option;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public void parse(JSONObject json) {
        content = json.getString("content");
        // 服务端返回的是String或者JSONArray，这里需要适配
        option = null;
        if (json.containsKey("option")) {
            if (json.get("option") instanceof String) {
                String optionStr = json.getString("option");
                if (!TextUtils.isEmpty(optionStr)) {
                    // For example, "yes,no" gives two options; String.split drops trailing empty
                    // parts, so "yes,no," also gives two.
                    option = optionStr.split(",");
                }
            } else {
                JSONArray jsonArray = json.getJSONArray("option");
                if (jsonArray != null && jsonArray.size() > 0) {
                    option = new String[jsonArray.size()];
                    for (int i = 0; i < jsonArray.size(); i++) {
                        option[i] = jsonArray.getString(i);
                    }
                }
            }
        }
        if (json.containsKey("result")) {
            result = json.getIntValue("result");
        } else {
            result = -1;
        }
    }

}
